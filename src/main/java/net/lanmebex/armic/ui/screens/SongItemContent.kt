package net.lanmebex.armic.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.lanmebex.armic.data.Song

/**
 * Draws one song card per lazy-list index; songs is only passed on to the click handler.
 */
internal class SongItemContent(
    private val items: List<Song>,
    private val onSongClick: (Song, List<Song>) -> Unit,
    private val context: Context,
    private val tag: String,
    private val songs: MutableState<List<Song>>
) {
    @Composable
    operator fun invoke(LazyItemScope: LazyItemScope, index: Int) {
        // Reads the captured items list rather than songs, so index must be valid for items.
        val song = items[index]
        // The click handler is rebuilt only when the song, callback or context change
        val onClick: () -> Unit = remember(song, onSongClick, context) {
            SongClickHandler(tag, song, onSongClick, context, songs)
        }
        
        // Padding comes before clickable, so the 12 dp side and 4 dp vertical margins do not
        // respond to taps.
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
