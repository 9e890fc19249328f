/*
 * Pairs one CategoryDetail with a list of Song entries; neither may be null.
 */
package net.lanmebex.armic.data

data class CategoryDetailResponse(
    val category: CategoryDetail,
    val songs: List<Song>
)
