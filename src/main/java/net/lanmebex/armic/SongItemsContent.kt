/*
 * Draws the song at position index with SongItem and passes on the click callback; index must be
 * within items.
 */
package net.lanmebex.armic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import net.lanmebex.armic.data.Song

@Composable
fun LazyItemScope.SongItemsContent(items: List<Song>, onSongClick: (Song) -> Unit, index: Int) {
    items[index].apply { SongItem(this, onSongClick) }
}
