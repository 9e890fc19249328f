/*
 * Describes one song; artist, duration, plays and rating are nullable and default to null when
 * left out.
 */
package net.lanmebex.armic.data

data class Song(
    val id: Int,
    val title: String,
    val artist: ArtistSummary? = null,
    val cover: String,
    val mp3: String,
    val duration: String? = null,
    val plays: Int? = null,
    val rating: Float? = null
)
