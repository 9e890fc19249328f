/*
 * Category details without slug or song count; only the description may be null.
 */
package net.lanmebex.armic.data

data class CategoryDetail(
    val id: Int,
    val name: String,
    val icon: String,
    val description: String? = null
)
