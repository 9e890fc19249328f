/*
 * Shows the details of one song, found by id in the view model's collected song list, with buttons
 * to play it, download it and open its comments. If no song in the current list has that id, the
 * screen shows a toast and calls onBack. Each button first checks RetrofitInstance.getToken() and
 * stops with a toast when the token is null or empty. Play hands the mp3 URL to PlayerService and
 * tells the view model. Download asks the view model for a URL through a callback, and
 * startDownload then queues it with the system DownloadManager using the same token.
 */
package net.lanmebex.armic.ui.screens

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import net.lanmebex.armic.network.RetrofitInstance
import net.lanmebex.armic.service.PlayerService
import net.lanmebex.armic.viewmodel.MainViewModel

// تابع شروع دانلود
fun startDownload(context: Context, url: String, token: String, fileName: String) {
    // The try covers building and queueing the request, so a failure shows as a toast here and is
    // never seen by the caller.
    try {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Uri.parse does not check the string. A URL that DownloadManager cannot use fails when
        // the Request is built or queued, and the catch below handles it.
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri).apply {
            // DownloadManager makes the HTTP request itself, so the bearer token must go on the
            // request as a header.
            addRequestHeader("Authorization", "Bearer $token")
            addRequestHeader("Accept", "application/json")
            // The song title is used as-is with ".mp3" added, both as the notification title and
            // as the saved file name. For example, "Rain" becomes Music/Rain.mp3 in public
            // external storage.
            setTitle("$fileName.mp3")
            setDescription("در حال دانلود آهنگ...")
            setMimeType("audio/mpeg")
            // The notification stays visible while downloading and after the download completes.
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, "$fileName.mp3")
        }
        // The id that enqueue returns is dropped, so nothing here tracks progress. The toast below
        // only means the download was queued.
        dm.enqueue(request)
        Toast.makeText(context, "🎵 دانلود شروع شد", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(context, "خطا در شروع دانلود: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Needed because TopAppBar is marked experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SongDetailScreen(
    songId: Int,
    viewModel: MainViewModel,
    onBack: () -> Unit,
    navController: NavHostController? = null
) {
    // Collecting the flow as state makes the screen recompose when the list changes. find then
    // runs again and returns the first matching song, or null.
    val songs by viewModel.songs.collectAsState()
    val song = songs.find { it.id == songId }
    // isPlaying is used only to choose the play button's label.
    val isPlaying by viewModel.isPlaying.collectAsState()
    val context = LocalContext.current

    // An empty list, for example before songs have loaded, also counts as not found. The effect is
    // keyed on Unit, so it runs once while this branch stays in composition and shows the spinner
    // until onBack takes effect.
    if (song == null) {
        LaunchedEffect(Unit) {
            Toast.makeText(context, "آهنگ مورد نظر یافت نشد!", Toast.LENGTH_SHORT).show()
            onBack()
        }
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        // Returning here keeps the code below from reaching a null song, and it lets song be
        // smart-cast to non-null afterwards.
        return
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer
                )
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // تصویر کاور
            Image(
                painter = rememberAsyncImagePainter(song.cover),
                contentDescription = song.title,
                modifier = Modifier
                    .size(250.dp)
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.Crop
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = song.title,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )

            // A song with no artist shows the fallback label instead of a blank line.
            Text(
                text = song.artist?.name ?: "ناشناس",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 18.sp
            )

            Spacer(modifier = Modifier.height(8.dp))

            // اطلاعات آماری
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("⏱️ مدت", color = Color.Gray, fontSize = 14.sp)
                    // Missing stats fall back to defaults: duration becomes "00:00", and plays and
                    // rating become 0.
                    Text(text = song.duration ?: "00:00", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("👂 پخش", color = Color.Gray, fontSize = 14.sp)
                    Text(text = (song.plays ?: 0).toString(), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("⭐ امتیاز", color = Color.Gray, fontSize = 14.sp)
                    Text(text = (song.rating ?: 0).toString(), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
            }

            Spacer(modifier = Modifier.height(32.dp))

            // دکمه‌های پخش و دانلود
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // دکمه پخش
                Button(
                    onClick = {
                        val token = RetrofitInstance.getToken()
                        if (token.isNullOrEmpty()) {
                            Toast.makeText(context, "لطفاً ابتدا وارد شوید", Toast.LENGTH_SHORT).show()
                            // This returns from the onClick lambda only, so neither the service
                            // nor the view model is called without a token.
                            return@Button
                        }
                        if (song.mp3.isNotEmpty()) {
                            // The service receives only the mp3 URL, under the extra key
                            // "SONG_URL". Each click calls startService again with a new intent.
                            val intent = Intent(context, PlayerService::class.java).apply {
                                putExtra("SONG_URL", song.mp3)
                            }
                            context.startService(intent)
                            // The view model records this song, and the label below compares its
                            // current song's id with this song's id.
                            viewModel.playSong(song)
                            Toast.makeText(context, "🎵 در حال پخش: ${song.title}", Toast.LENGTH_SHORT).show()
                        } else {
                            // An empty mp3 string means there is nothing to play, so neither the
                            // service nor the view model is called.
                            Toast.makeText(context, "فایل صوتی موجود نیست", Toast.LENGTH_SHORT).show()
                        }
                    },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    Icon(Icons.Default.PlayArrow, contentDescription = "پخش")
                    Spacer(modifier = Modifier.width(8.dp))
                    // The label says playing only when isPlaying is true and the view model's
                    // current song has this song's id. For example, if song 7 is playing, the
                    // screen for song 3 still shows the plain play label.
                    Text(
                        if (isPlaying && viewModel.currentSong.value?.id == song.id) "در حال پخش" else "پخش"
                    )
                }

                // دکمه دانلود
                Button(
                    onClick = {
                        try {
                            // The try covers only the synchronous part of the click. The callback
                            // below runs later, outside this try, but startDownload catches its
                            // own errors.
                            val token = RetrofitInstance.getToken()
                            if (token.isNullOrEmpty()) {
                                Toast.makeText(context, "لطفاً ابتدا وارد شوید", Toast.LENGTH_SHORT).show()
                                return@Button
                            }
                            // دریافت لینک دانلود
                            viewModel.getDownloadUrl(song.id) { downloadUrl ->
                                if (downloadUrl != null) {
                                    startDownload(context, downloadUrl, token, song.title)
                                } else {
                                    Toast.makeText(context, "خطا در دریافت لینک دانلود", Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: Exception) {
                            Toast.makeText(context, "خطا در دانلود: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
                        }
                    },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary)
                ) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("دانلود")
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // دکمه مشاهده کامنت‌ها
            OutlinedButton(
                onClick = {
                    if (!RetrofitInstance.getToken().isNullOrEmpty()) {
                        // The route puts the song id into the path, so id 42 gives "comments/42".
                        // When navController is null, the click does nothing after the token check
                        // passes.
                        navController?.navigate("comments/${song.id}")
                    } else {
                        Toast.makeText(context, "لطفاً ابتدا وارد شوید", Toast.LENGTH_SHORT).show()
                    }
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("نظرات")
            }
        }
    }
}
