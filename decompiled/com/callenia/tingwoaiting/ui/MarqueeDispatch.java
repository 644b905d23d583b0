/*
 * One-argument callback with a stored target. Selector 0 casts the target to n.d_2 and the
 * argument to b_2 for measureMarquee. Any other value casts them to T0_2 and x_2 for
 * releaseNotesAction. A target of the wrong type fails at the cast.
 */
package com.callenia.tingwoaiting.ui;

import F.T0_2;

import J0.b_2;

import P2.c_2;

import Y.x_2;

import n.d_2;

public final class MarqueeDispatch
implements c_2 {
    public final int selector;
    public final Object target;

    public MarqueeDispatch(int n, Object object) {
        this.selector = n;
        this.target = object;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.selector;
        Object object2 = this.target;
        Object object3 = object;
        switch (n) {
            default: {
                object = (x_2)object3;
                return HomeScreenKt.releaseNotesAction((T0_2)object2, (x_2)object);
            }
            case 0: 
        }
        return ComponentsKt$MarqueeText$1.measureMarquee((d_2)object2, (b_2)object3);
    }
}
