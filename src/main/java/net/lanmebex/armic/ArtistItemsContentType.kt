package net.lanmebex.armic

import net.lanmebex.armic.data.Artist

/**
 * Turns a per-artist content-type function into a lookup by list index over items.
 */
class ArtistItemsContentType(private val contentType: (Artist) -> Any?, private val items: List<Artist>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
