/*
 * Turns a per-song content-type function into a per-index one by reading the song at that index in
 * items.
 */
package net.lanmebex.armic.ui.screens

import net.lanmebex.armic.data.Song

internal class ItemContentType(
    private val contentType: (Song) -> Any?,
    private val items: List<Song>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
