/*
 * Shows one artist's details by asking MainViewModel to load them and then drawing whatever its
 * artistDetail, loading and error flows hold. A one-time effect starts the load only when the
 * artist already held by the view model has a different id, so coming back to the same artist
 * reuses the data. The when block picks one of four states in a fixed order: error, spinner, not
 * found, or the full page. The page is a single scrolling list with a header card, a songs
 * heading, and one clickable row per song that passes the song id to onSongClick.
 */
package net.lanmebex.armic.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import net.lanmebex.armic.viewmodel.MainViewModel

// ===== صفحه جزییات هنرمند =====
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArtistDetailScreen(
    artistId: Int,
    viewModel: MainViewModel,
    onBack: () -> Unit,
    onSongClick: (Int) -> Unit
) {
    var isLoaded by remember { mutableStateOf(false) }

    // لود جزییات هنرمند
    LaunchedEffect(Unit) {
        // فقط اگر از قبل لود نشده باشد، دوباره لود کن
        if (viewModel.artistDetail.value?.id != artistId) {
            // The effect is keyed on Unit, so it runs once when the screen enters composition and
            // does not run again if artistId changes while the screen stays shown. The check reads
            // the flow's current value directly: if the held artist has id 5, opening artist 5
            // skips the request and opening artist 7 starts a new load.
            viewModel.loadArtistDetail(artistId)
        }
        isLoaded = true
    }

    // These three collections make the screen recompose whenever the view model publishes a new
    // artist, loading flag or error, which moves the when block below to a different branch.
    val artist by viewModel.artistDetail.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val error by viewModel.error.collectAsState()

    // مدیریت حالت‌های مختلف
    when {
        // حالت خطا
        error != null && artist == null -> {
            // This branch is tested first, so an error with no artist wins even while loading is
            // still true. For example, error set, loading true and artist null shows this message
            // rather than the spinner. The retry button calls loadArtistDetail again without the
            // id check used by the effect.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        "❌ $error",
                        modifier = Modifier.padding(16.dp),
                        color = Color.Red
                    )
                    Button(
                        onClick = { viewModel.loadArtistDetail(artistId) },
                        content = `ComposableSingletons$ArtistDetailScreenKt`.retryLabel
                    )
                }
            }
        }
        // حالت در حال بارگذاری
        loading && artist == null -> {
            // This branch is reached only when there is no error, or when an artist is already
            // held, so the spinner replaces the screen only while nothing has been loaded yet.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
        // حالت داده موجود نیست
        artist == null -> {
            // This branch covers an artist that is null with no error and no load running, for
            // example before the view model's loading flag turns on or after a load that produced
            // no artist.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text("خواننده یافت نشد")
            }
        }
        // حالت نمایش اطلاعات
        else -> {
            // This branch is reached only with a non-null artist, so each artist!! below cannot
            // throw during this composition. The delegated property is read again at every use,
            // which is why the non-null assertion is repeated.
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = { Text(artist!!.name) },
                        navigationIcon = {
                            IconButton(
                                onClick = onBack,
                                content = `ComposableSingletons$ArtistDetailScreenKt`.backIcon
                            )
                        },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = MaterialTheme.colorScheme.primaryContainer
                        )
                    )
                }
            ) { paddingValues ->
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                ) {
                    // بخش اطلاعات اصلی هنرمند
                    item {
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.surface
                            ),
                            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // تصویر هنرمند
                                val painter = rememberAsyncImagePainter(artist!!.image)
                                // The 60dp corner radius is half of the 120dp size, so the clip
                                // makes the image a circle, and Crop fills that circle without
                                // leaving empty bands.
                                Image(
                                    painter = painter,
                                    contentDescription = artist!!.name,
                                    modifier = Modifier
                                        .size(120.dp)
                                        .clip(RoundedCornerShape(60.dp)),
                                    contentScale = ContentScale.Crop
                                )

                                Spacer(modifier = Modifier.height(12.dp))

                                // نام هنرمند
                                Text(
                                    artist!!.name,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Bold
                                )

                                // بیوگرافی
                                if (artist!!.bio != null) {
                                    // The spacer sits inside the null check, so the gap above the
                                    // biography disappears along with the text when there is no
                                    // bio.
                                    Spacer(modifier = Modifier.height(8.dp))
                                    Text(
                                        artist!!.bio!!,
                                        color = Color.Gray,
                                        style = MaterialTheme.typography.bodyMedium
                                    )
                                }

                                // This spacer is always added, even when both the nationality and
                                // views columns below are skipped and the row ends up empty.
                                Spacer(modifier = Modifier.height(8.dp))

                                // ملیت و بازدید
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceEvenly,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // With SpaceEvenly, if only one of these two columns is
                                    // present it is centered in the row, and if both are present
                                    // they are spread with equal gaps.
                                    if (artist!!.nationality != null) {
                                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                            Text("🌍 کشور", color = Color.Gray, fontSize = 14.sp)
                                            Text(
                                                artist!!.nationality!!,
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight.SemiBold
                                            )
                                        }
                                    }
                                    // The views value is shown with toString, so it appears
                                    // exactly as the model holds it, without grouping or
                                    // formatting.
                                    if (artist!!.views != null) {
                                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                            Text("👁️ بازدید", color = Color.Gray, fontSize = 14.sp)
                                            Text(
                                                artist!!.views.toString(),
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight.SemiBold
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // عنوان بخش آهنگ‌ها
                    item(content = `ComposableSingletons$ArtistDetailScreenKt`.songsHeader)

                    // لیست آهنگ‌های هنرمند
                    val songs = artist!!.songs ?: emptyList()
                    // A null songs list was turned into an empty list just above, so a missing
                    // list and an empty list both show the same noSongsText item instead of rows.
                    if (songs.isEmpty()) {
                        item(content = `ComposableSingletons$ArtistDetailScreenKt`.noSongsText)
                    } else {
                        // A missing duration is shown as 00:00. The clickable modifier comes
                        // before the padding, so taps anywhere in the padded row, including the
                        // 16dp and 8dp margins, report the song's id.
                        items(songs) { song ->
                            SongRowContent(
                                song.cover,
                                song.title,
                                song.duration ?: "00:00",
                                Modifier
                                    .fillMaxWidth()
                                    .clickable { onSongClick(song.id) }
                                    .padding(horizontal = 16.dp, vertical = 8.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}
