package com.callenia.tingwoaiting.ui

import P2.c_2

/**
 * Returns null for any argument; the argument itself is never read.
 */
internal object DiscoverItemsKeyDefault : c_2 {
    override fun invoke(p0: Any?): Nothing? = null
}
