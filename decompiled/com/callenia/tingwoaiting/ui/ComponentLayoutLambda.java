/*
 * Two-argument callback that forwards a stored flag, color scheme, duration and two ints, plus the
 * call's m_2 and Integer, to one of two ComponentsKt builders. Selector 0 calls recordButtonIcon
 * and every other value calls playPauseIcon. Both take the same argument list, so the selector is
 * the only thing that decides which one is built.
 */
package com.callenia.tingwoaiting.ui;

import F.m_2;

import P2.e_2;

import R.o_2;

public final class ComponentLayoutLambda
implements e_2 {
    public final int selector;
    public final boolean flag;
    public final o_2 colorScheme;
    public final long duration;
    public final int index;
    public final int count;

    public ComponentLayoutLambda(boolean bl, o_2 colorScheme, long l, int n, int n2, int n3) {
        this.selector = n3;
        this.flag = bl;
        this.colorScheme = colorScheme;
        this.duration = l;
        this.index = n;
        this.count = n2;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Object object3 = (m_2)object;
        // The second argument must be a non-null Integer. Unboxing null here throws
        // NullPointerException before either builder runs.
        int n = (Integer)object2;
        int n2 = this.selector;
        boolean bl = this.flag;
        o_2 colorScheme = this.colorScheme;
        long l = this.duration;
        int n3 = this.index;
        int n4 = this.count;
        switch (n2) {
            default: {
                return ComponentsKt.playPauseIcon(bl, colorScheme, l, n3, n4, (m_2)object3, n);
            }
            case 0: 
        }
        return ComponentsKt.recordButtonIcon(bl, colorScheme, l, n3, n4, (m_2)object3, n);
    }
}
