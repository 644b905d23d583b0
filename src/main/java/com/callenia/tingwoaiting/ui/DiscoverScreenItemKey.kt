/*
 * Maps a list index to its item's key through the supplied key lambda.
 */
package com.callenia.tingwoaiting.ui

internal class DiscoverScreenItemKey(private val key: (Any?) -> Any, private val items: List<Any?>) :
    (Int) -> Any {
    override fun invoke(it: Int): Any {
        return key(items[it])
    }
}
