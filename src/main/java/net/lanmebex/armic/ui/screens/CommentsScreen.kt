/*
 * Shows one song's comments above a field for posting a new one. The list, the loading flag and
 * the error all come from the shared MainViewModel. The screen only starts loads and posts, and it
 * redraws from what those flows emit. Loading starts when the screen enters composition and again
 * whenever songId changes.
 */
package net.lanmebex.armic.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.lanmebex.armic.viewmodel.MainViewModel

// Every capture-free composable lambda of this file is a member of
// `ComposableSingletons$CommentsScreenKt`; write no other here.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommentsScreen(songId: Int, viewModel: MainViewModel, onBack: () -> Unit) {
    val comments by viewModel.comments.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val error by viewModel.error.collectAsState()
    // The draft is local to this screen. It survives recomposition but not leaving the route.
    var text by remember { mutableStateOf("") }

    // The loaded flag is shared by all songs: clear it so this song's comments are fetched.
    LaunchedEffect(songId) {
        viewModel.resetCommentsLoaded()
        viewModel.loadComments(songId)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = `ComposableSingletons$CommentsScreenKt`.title,
                navigationIcon = {
                    IconButton(onClick = onBack, content = `ComposableSingletons$CommentsScreenKt`.backIcon)
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The weight makes the list area take whatever height the input row leaves, which
            // keeps the input at the bottom.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // The spinner covers only a first load: comments that already exist stay visible
                // during a reload. An error outranks the list, so a failed reload hides comments
                // already shown.
                if (loading && comments.isEmpty()) {
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                } else if (error != null) {
                    Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("❌ $error", color = Color.Red, modifier = Modifier.padding(16.dp))
                        // Retry repeats the same clear-then-load pair as the effect above. Without
                        // the reset, loadComments could find the shared flag still set.
                        Button(
                            onClick = {
                                viewModel.resetCommentsLoaded()
                                viewModel.loadComments(songId)
                            },
                            content = `ComposableSingletons$CommentsScreenKt`.retryLabel
                        )
                    }
                } else {
                    LazyColumn(Modifier.fillMaxSize()) {
                        // Comment ids key the rows and must be unique, since LazyColumn rejects
                        // duplicate keys. created_at is shown exactly as received.
                        items(comments, key = { it.id }) { comment ->
                            Card(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
                                Column(Modifier.padding(12.dp)) {
                                    Text(comment.user_name, fontWeight = FontWeight.Bold)
                                    Text(comment.comment)
                                    Text(comment.created_at, color = Color.Gray, fontSize = 12.sp)
                                }
                            }
                        }
                    }
                }
            }
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    placeholder = `ComposableSingletons$CommentsScreenKt`.inputPlaceholder,
                    modifier = Modifier.weight(1f)
                )
                Button(
                    onClick = { viewModel.postComment(songId, text) { text = "" } },
                    modifier = Modifier.padding(start = 8.dp),
                    content = `ComposableSingletons$CommentsScreenKt`.sendLabel
                )
            }
        }
    }
}
