package net.lanmebex.armic

/**
 * Ignores its argument and always returns null, for any item.
 */
object SongItemsNullKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
