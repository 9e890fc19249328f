/*
 * Holds a smaller song record: id, title, cover and an optional duration.
 */
package net.lanmebex.armic.data

data class SongSummary(
    val id: Int,
    val title: String,
    val cover: String,
    val duration: String? = null
)
