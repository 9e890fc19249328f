package net.lanmebex.armic

import net.lanmebex.armic.data.Song

/**
 * Turns a per-song content-type function into a lookup by list index over items.
 */
class SongItemsContentType(private val contentType: (Song) -> Any?, private val items: List<Song>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
