/*
 * Composable callback that keeps a long and an int and passes them, with the Composer and Integer
 * it is given, to DiscoverScreenKt.magnifierIcon$lambda$59.
 */
package com.callenia.tingwoaiting.ui;

import runtime.Composer;

import functions.ComposeFunction2;

public final class DiscoverScreenLambda implements ComposeFunction2 {
    public final long t;
    public final int fallback;

    public DiscoverScreenLambda(int i, long j) {
        this.t = j;
        this.fallback = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return DiscoverScreenKt.magnifierIcon$lambda$59(this.t, this.fallback, (Composer) p0, (Integer) p1);
    }
}
