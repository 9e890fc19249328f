/*
 * Searches songs only when asked. The keyboard's search action and the search icon both run the
 * same search lambda, which calls viewModel.search with the current query in a coroutine tied to
 * this screen. Results and errors come from the view model's flows and are listed below the app
 * bar, each result drawn with the home SongItem card.
 */
package net.lanmebex.armic.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.lanmebex.armic.SongItem
import net.lanmebex.armic.data.Song
import net.lanmebex.armic.viewmodel.MainViewModel

// A query field in the app bar and the matching songs below it.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(viewModel: MainViewModel, onBack: () -> Unit, onSongClick: (Song) -> Unit) {
    // The query is local, and typing alone sends no request.
    var query by remember { mutableStateOf("") }
    val results by viewModel.searchResults.collectAsState()
    val error by viewModel.error.collectAsState()
    val scope = rememberCoroutineScope()
    // The search runs in the remembered scope, so it is cancelled if the screen leaves
    // composition.
    val search: () -> Unit = { scope.launch { viewModel.search(query) } }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    OutlinedTextField(
                        value = query,
                        onValueChange = { query = it },
                        placeholder = { Text("جستجوی آهنگ یا خواننده") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { search() })
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "بازگشت") }
                },
                actions = {
                    IconButton(onClick = search) { Icon(Icons.Default.Search, "جستجو") }
                }
            )
        }
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            // The error appears as the first row, above any results rather than in place of them.
            error?.let { message -> item { Text("❌ $message", color = Color.Red, modifier = Modifier.padding(16.dp)) } }
            // Song ids key the rows and must be unique. The cards keep SongItem's fixed 140 dp
            // width inside this vertical list.
            items(results, key = { it.id }) { song -> SongItem(song, onSongClick) }
        }
    }
}
