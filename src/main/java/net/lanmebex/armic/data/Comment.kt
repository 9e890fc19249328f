/*
 * Comment record in which every field, including the created_at string, is required.
 */
package net.lanmebex.armic.data

data class Comment(
    val id: Int,
    val user_id: Int,
    val user_name: String,
    val comment: String,
    val created_at: String
)
