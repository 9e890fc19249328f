/*
 * Holds a required, non-null list of Category entries as its payload.
 */
package net.lanmebex.armic.data

data class CategoriesResponse(
    val data: List<Category>
)
