/*
 * Category with required id, name, slug and icon; songs_count may be null.
 */
package net.lanmebex.armic.data

data class Category(
    val id: Int,
    val name: String,
    val slug: String,
    val icon: String,
    val songs_count: Int? = null
)
