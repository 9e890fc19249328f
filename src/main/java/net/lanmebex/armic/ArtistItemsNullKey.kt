package net.lanmebex.armic

/**
 * Ignores its argument and always returns null, for any item.
 */
object ArtistItemsNullKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
