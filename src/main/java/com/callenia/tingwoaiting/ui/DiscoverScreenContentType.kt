/*
 * Adapts a per-item content-type lambda into a lookup by index over a fixed list.
 */
package com.callenia.tingwoaiting.ui

internal class DiscoverScreenContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(it: Int): Any? {
        return contentType(items[it])
    }
}
