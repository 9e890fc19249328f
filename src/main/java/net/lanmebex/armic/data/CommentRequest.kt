/*
 * Holds one comment's text as an immutable value with equality by content.
 */
package net.lanmebex.armic.data

data class CommentRequest(
    val comment: String
)
