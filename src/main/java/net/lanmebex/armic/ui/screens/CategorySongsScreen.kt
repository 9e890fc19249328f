/*
 * Shows the songs of one category, identified by categoryId, with loading, error and empty states.
 * The top bar title comes from the view model's categories flow, and the song list comes from a
 * suspending fetch through the view model. The fetch runs in an effect keyed on categoryId and
 * again from a retry button. Both paths write the same three remembered state holders (songs,
 * loading, errorMessage), and the body switches on those holders to choose what to draw.
 */
package net.lanmebex.armic.ui.screens

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import net.lanmebex.armic.data.Song
import net.lanmebex.armic.viewmodel.MainViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategorySongsScreen(
    categoryId: Int,
    viewModel: MainViewModel,
    onBack: () -> Unit,
    onSongClick: (Song, List<Song>) -> Unit
) {
    // The context is read once per composition and handed to every SongItem along with the log
    // tag.
    val context = LocalContext.current
    val categories = viewModel.categories.collectAsState()
    // The title lookup runs on every recomposition. If categoryId is not in the current list,
    // category is null and the bar shows a fallback title.
    val category = categories.value.find { it.id == categoryId }
    val songs = remember { mutableStateOf<List<Song>>(emptyList()) }
    // Loading starts as true, so the first frame shows the spinner before the effect has run.
    val loading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // This scope belongs to the screen's place in composition, not to categoryId. A retry launched
    // here is not cancelled when the id changes.
    val coroutineScope = rememberCoroutineScope()

    val tag = "CategorySongsScreen"
    
    // The effect restarts whenever categoryId changes, which cancels the previous fetch. It clears
    // any earlier error and sets loading before the new request starts.
    LaunchedEffect(categoryId) {
        loading.value = true
        errorMessage.value = null
        
        // The launched child runs inside the effect's scope, so it is cancelled along with the
        // effect.
        launch {
            try {
                Log.d(tag, "===== بارگذاری آهنگ‌های دسته‌بندی $categoryId =====")
                
                // گرفتن آهنگ‌ها
                val songData = viewModel.getCategorySongs(categoryId)
                
                Log.d(tag, "نتیجه: ${songData.size} آهنگ یافت شد")
                
                songData.forEachIndexed { index, song ->
                    Log.d(tag, "آهنگ $index: ${song.title}")
                }
                
                // The result is stored even when it is empty. An empty list counts as a success
                // and leads to the empty-category message, not the error view.
                songs.value = songData
                
                if (songData.isEmpty()) {
                    Log.d(tag, "دسته‌بندی $categoryId آهنگی ندارد یا خطا رخ داده")
                }
            } catch (e: Exception) {
                Log.e(tag, "خطا در دریافت آهنگ‌ها: ${e.message}")
                // The text shown to the user includes e.message, so a message-less exception shows
                // the literal word null.
                errorMessage.value = "خطا در دریافت آهنگ‌ها: ${e.message}"
            } finally {
                // The finally block clears loading on both success and failure, so the spinner
                // cannot stay up after either outcome.
                loading.value = false
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(category?.name ?: "دسته‌بندی") },
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        content = `ComposableSingletons$CategorySongsScreenKt`.backIcon
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer
                )
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // The branch order sets priority: loading hides any error, and an error hides the
            // list. For example, a retry after a failure shows only the spinner until the fetch
            // finishes.
            if (loading.value) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else if (errorMessage.value != null) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "❌ ${errorMessage.value}",
                        color = Color.Red,
                        modifier = Modifier.padding(16.dp)
                    )
                    // Retry repeats the same fetch without the logging. It resets both flags first
                    // so the spinner replaces the error while the request runs.
                    Button(onClick = {
                        loading.value = true
                        errorMessage.value = null
                        coroutineScope.launch {
                            try {
                                val songData = viewModel.getCategorySongs(categoryId)
                                songs.value = songData
                            } catch (e: Exception) {
                                errorMessage.value = "خطا در دریافت آهنگ‌ها: ${e.message}"
                            } finally {
                                loading.value = false
                            }
                        }
                    }, content = `ComposableSingletons$CategorySongsScreenKt`.retryLabel)
                }
            } else {
                // This branch is reached only when loading has finished with no error, so an empty
                // list here means the fetch really returned zero songs.
                if (songs.value.isEmpty()) {
                    Text(
                        text = "هیچ آهنگی در این دسته‌بندی یافت نشد",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp)
                            .align(Alignment.Center),
                        fontSize = 16.sp,
                        color = Color.Gray
                    )
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(8.dp)
                    ) {
                        // Each row gets the full current list as well as its own song, so a click
                        // can report both to onSongClick.
                        items(songs.value) { song ->
                            SongItem(
                                song = song,
                                allSongs = songs.value,
                                onSongClick = onSongClick,
                                context = context,
                                tag = tag
                            )
                        }
                    }
                }
            }
        }
    }
}
