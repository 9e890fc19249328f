/*
 * Wraps a list of Comment values under one field named data.
 */
package net.lanmebex.armic.data

data class CommentsResponse(
    val data: List<Comment>
)
