/*
 * Describes one slider entry, linking its title, subtitle and image to song_id.
 */
package net.lanmebex.armic.data

data class SliderItem(
    val id: Int,
    val title: String,
    val subtitle: String,
    val image: String,
    val song_id: Int
)
