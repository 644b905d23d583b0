/*
 * Maps a list index to a content type by passing items[index] to contentType; an out-of-range
 * index throws.
 */
package com.callenia.tingwoaiting.ui


import com.callenia.tingwoaiting.model.Station

internal class DiscoverItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Station>,
) : (Any?) -> Any? {
    override fun invoke(p0: Any?) = invoke((p0 as Number).toInt())

    fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
