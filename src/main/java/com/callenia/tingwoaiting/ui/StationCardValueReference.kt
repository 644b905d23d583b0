package com.callenia.tingwoaiting.ui

import kotlin.jvm.internal.PropertyReference0Impl
import n.d_2

private class `StationCardValueReference`(receiver: Any?) :
    PropertyReference0Impl(
        receiver,
        d_2::class.java,
        "value",
        "getValue()Ljava/lang/Object;",
        0
    ) {
    /**
     * get() casts the receiver to d_2, so any other receiver throws ClassCastException.
     */
    override fun get(): Any? = (receiver as d_2).d()
}
