package net.lanmebex.armic

import net.lanmebex.armic.data.Song

/**
 * Turns a per-song key function into a lookup by index over items.
 */
class SongItemsKey(private val key: (Song) -> Any?, private val items: List<Song>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
