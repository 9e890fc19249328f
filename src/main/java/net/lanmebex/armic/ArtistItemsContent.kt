/*
 * Draws the artist at position index with ArtistItem and passes on the click callback; index must
 * be within items.
 */
package net.lanmebex.armic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import net.lanmebex.armic.data.Artist

@Composable
fun LazyItemScope.ArtistItemsContent(items: List<Artist>, onArtistClick: (Artist) -> Unit, index: Int) {
    items[index].apply { ArtistItem(this, onArtistClick) }
}
