package net.lanmebex.armic

import net.lanmebex.armic.data.Category

/**
 * Turns a per-category key function into a lookup by index, reading categories from items.
 */
class CategoryItemsKey(private val key: (Category) -> Any?, private val items: List<Category>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
