/*
 * Draws the category at position index with CategoryItem and forwards the click callback; index
 * must lie inside items.
 */
package net.lanmebex.armic

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import net.lanmebex.armic.data.Category

@Composable
fun LazyItemScope.CategoryItemsContent(items: List<Category>, onCategoryClick: (Category) -> Unit, index: Int) {
    items[index].apply { CategoryItem(this, onCategoryClick) }
}
