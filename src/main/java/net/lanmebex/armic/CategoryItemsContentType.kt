package net.lanmebex.armic

import net.lanmebex.armic.data.Category

/**
 * Turns a per-category content-type function into a lookup by list index over items.
 */
class CategoryItemsContentType(private val contentType: (Category) -> Any?, private val items: List<Category>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
