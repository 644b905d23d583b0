/*
 * Two-argument callback that holds a payload, two booleans, an a_2 action and two ints, and passes
 * them with the call's arguments to one of two screen builders. Selector 0 casts the payload to
 * o_2 for HomeScreenKt.overlayHistoryCard. Any other selector casts it to String for
 * RecordingListScreenKt.chip. The payload type must match the selector or the cast throws
 * ClassCastException.
 */
package com.callenia.tingwoaiting.ui;

import F.m_2;

import P2.a_2;
import P2.e_2;

import R.o_2;

public final class ComponentPairLambda
implements e_2 {
    public final int selector;
    public final Object payload;
    public final boolean enabled;
    public final boolean visible;
    public final a_2 content;
    public final int flagsA;
    public final int flagsB;

    public ComponentPairLambda(Object object, boolean bl, boolean bl2, a_2 clickAction, int n, int n2, int n3) {
        this.selector = n3;
        this.payload = object;
        this.enabled = bl;
        this.visible = bl2;
        this.content = clickAction;
        this.flagsA = n;
        this.flagsB = n2;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Object object3 = (m_2)object;
        int n = (Integer)object2;
        int n2 = this.selector;
        // The second parameter is reused to hold the payload, after its Integer value has already
        // been unboxed into n.
        object2 = this.payload;
        boolean bl = this.enabled;
        boolean bl2 = this.visible;
        a_2 clickAction = this.content;
        int n3 = this.flagsA;
        int n4 = this.flagsB;
        switch (n2) {
            default: {
                return RecordingListScreenKt.chip((String)object2, bl, bl2, clickAction, n3, n4, (m_2)object3, n);
            }
            case 0: 
        }
        return HomeScreenKt.overlayHistoryCard((o_2)object2, bl, bl2, clickAction, n3, n4, (m_2)object3, n);
    }
}
