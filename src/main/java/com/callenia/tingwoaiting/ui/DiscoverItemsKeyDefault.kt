/*
 * Key function that returns null for every argument.
 */
package com.callenia.tingwoaiting.ui


internal object DiscoverItemsKeyDefault : (Any?) -> Any? {
    override fun invoke(p0: Any?): Nothing? = null
}
