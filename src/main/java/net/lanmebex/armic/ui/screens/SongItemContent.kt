/*
 * Draws one tappable song card in a lazy list. SongItem finds the song's position in the list and
 * builds a SongItemContent, which reads the song back by that index. SongItemContent remembers a
 * SongClickHandler for the song and wraps SongCardContent in a Card. A tap logs the title under
 * tag and passes the song and the list held in the shared MutableState to the callback.
 * SongRowContent lays out the cover image, bold title and grey subtitle.
 */
package net.lanmebex.armic.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import net.lanmebex.armic.data.Song

/**
 * Holds everything one card needs, so invoking it with an index composes that card.
 */
internal class SongItemContent(
    private val items: List<Song>,
    private val onSongClick: (Song, List<Song>) -> Unit,
    private val context: Context,
    private val tag: String,
    private val songs: MutableState<List<Song>>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // An index outside 0 until items.size throws IndexOutOfBoundsException.
        val song = items[index]
        // The click handler is rebuilt only when the song, callback or context change
        val onClick: () -> Unit = remember(song, onSongClick, context) {
            SongClickHandler(tag, song, onSongClick, context, songs)
        }
        
        // Modifiers apply in order, so clickable comes after padding and the 12dp and 4dp margins
        // are not tappable.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .clickable(onClick = onClick),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            )
        ) {
            SongCardContent(song)
        }
    }
}

/**
 * One row of a song list whose tap hands the song and the whole list on; the card is
 * SongItemContent's.
 */
@Composable
fun LazyItemScope.SongItem(
    song: Song,
    allSongs: List<Song>,
    onSongClick: (Song, List<Song>) -> Unit,
    context: Context,
    tag: String
) {
    // A new state holding allSongs is created only when allSongs changes by equality.
    val songs = remember(allSongs) { mutableStateOf(allSongs) }
    // The song must be in allSongs, since indexOf returns -1 otherwise and the lookup throws. With
    // equal duplicates, the first match is used.
    SongItemContent(allSongs, onSongClick, context, tag, songs)(this, allSongs.indexOf(song))
}

/**
 * Logs the tap under tag and hands the song with the current list to onSongClick.
 */
internal class SongClickHandler(
    private val tag: String,
    private val song: Song,
    private val onSongClick: (Song, List<Song>) -> Unit,
    private val context: Context,
    private val songs: MutableState<List<Song>>
) : () -> Unit {
    override fun invoke() {
        Log.d(tag, "song tapped: ${song.title}")
        // The list is read from the state when the tap happens, not when the card was composed.
        onSongClick(song, songs.value)
    }
}

// Cover, title and artist name of one song card.
@Composable
internal fun SongCardContent(song: Song) {
    // A song with no artist gets an empty subtitle.
    SongRowContent(song.cover, song.title, song.artist?.name ?: "", Modifier.padding(8.dp))
}

// A song row: cover, then the title above a grey line.
@Composable
internal fun SongRowContent(cover: String, title: String, subtitle: String, modifier: Modifier) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // Coil loads the cover string asynchronously and crops it to a 56dp square with 8dp
        // rounded corners.
        Image(
            painter = rememberAsyncImagePainter(cover),
            contentDescription = title,
            modifier = Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
        Column(modifier = Modifier.padding(start = 12.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            Text(subtitle, color = Color.Gray)
        }
    }
}
