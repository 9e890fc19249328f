package net.lanmebex.armic

/**
 * Ignores its argument and always returns null, for any item.
 */
object CategoryItemsNullKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
