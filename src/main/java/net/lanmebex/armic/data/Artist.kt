/*
 * Artist record that requires id, name and image; the other details, including song summaries, are
 * optional.
 */
package net.lanmebex.armic.data

data class Artist(
    val id: Int,
    val name: String,
    val bio: String? = null,
    val image: String,
    val nationality: String? = null,
    val birth_date: String? = null,
    val views: Int? = null,
    val songs: List<SongSummary>? = null
)
