package net.lanmebex.armic

/**
 * Shared function object that ignores its argument and always returns null.
 */
object SongItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
