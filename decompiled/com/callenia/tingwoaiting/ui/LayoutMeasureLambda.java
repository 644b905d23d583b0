/*
 * Two-argument callback that stores ten layout values and forwards them, with the call's m_2 and
 * Integer, to one of two ComponentsKt builders. Selector 0 calls releaseNotesBulletRow and any
 * other value calls receivedLayoutsDialog. Both get the same twelve arguments in the same order.
 */
package com.callenia.tingwoaiting.ui;

import F.m_2;

import P2.e_2;

import R.o_2;

public final class LayoutMeasureLambda
implements e_2 {
    public final int selector;
    public final o_2 colorScheme;
    public final int index;
    public final float fraction;
    public final int flags;
    public final float offset;
    public final J0.e_2 textLayout;
    public final boolean enabled;
    public final boolean visible;
    public final int startIndex;
    public final int endIndex;

    /**
     * The selector is the last parameter. The two ints just before it go to startIndex and then
     * endIndex.
     */
    public LayoutMeasureLambda(o_2 colorScheme, int n, float f, int n2, float f2, J0.e_2 textLayoutParams, boolean bl, boolean bl2, int n3, int n4, int n5) {
        this.selector = n5;
        this.colorScheme = colorScheme;
        this.index = n;
        this.fraction = f;
        this.flags = n2;
        this.offset = f2;
        this.textLayout = textLayoutParams;
        this.enabled = bl;
        this.visible = bl2;
        this.startIndex = n3;
        this.endIndex = n4;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Object object3 = (m_2)object;
        int n = (Integer)object2;
        int n2 = this.selector;
        int n3 = this.index;
        float f = this.fraction;
        int n4 = this.flags;
        float f2 = this.offset;
        J0.e_2 textLayoutParams = this.textLayout;
        boolean bl = this.enabled;
        boolean bl2 = this.visible;
        o_2 colorScheme = this.colorScheme;
        // endIndex is read before startIndex, but the calls pass startIndex first, which matches
        // the constructor's order.
        int n5 = this.endIndex;
        int n6 = this.startIndex;
        switch (n2) {
            default: {
                return ComponentsKt.receivedLayoutsDialog(colorScheme, n3, f, n4, f2, textLayoutParams, bl, bl2, n6, n5, (m_2)object3, n);
            }
            case 0: 
        }
        return ComponentsKt.releaseNotesBulletRow(colorScheme, n3, f, n4, f2, textLayoutParams, bl, bl2, n6, n5, (m_2)object3, n);
    }
}
