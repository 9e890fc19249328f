/*
 * Wraps a list of Song values under one field named data.
 */
package net.lanmebex.armic.data

data class SearchResponse(
    val data: List<Song>
)
