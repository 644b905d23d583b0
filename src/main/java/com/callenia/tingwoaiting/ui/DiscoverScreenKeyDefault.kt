/*
 * Function that ignores its argument and always returns null.
 */
package com.callenia.tingwoaiting.ui

internal object DiscoverScreenKeyDefault : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
