package net.lanmebex.armic

import net.lanmebex.armic.data.Artist

/**
 * Turns a per-artist key function into a lookup by index, reading artists from items.
 */
class ArtistItemsKey(private val key: (Artist) -> Any?, private val items: List<Artist>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
