/*
 * Minimal artist form carrying only a name, which defaults to null.
 */
package net.lanmebex.armic.data

data class ArtistSummary(
    val name: String? = null
)
