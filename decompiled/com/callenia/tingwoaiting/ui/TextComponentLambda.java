/*
 * Two-argument callback with no selector. It forwards ten stored text settings in constructor
 * order, plus the call's m_2 and Integer, to ComponentsKt.marqueeTextFactory, reusing the same
 * stored values on every call.
 */
package com.callenia.tingwoaiting.ui;

import C0.k_2;

import F.m_2;

import P2.e_2;

import R.o_2;

public final class TextComponentLambda
implements e_2 {
    public final String text;
    public final o_2 colorScheme;
    public final long color1;
    public final long color2;
    public final k_2 textStyle;
    public final int maxLines;
    public final int overflow;
    public final float alpha;
    public final int minLines;
    public final int softWrap;

    public TextComponentLambda(String string, o_2 colorScheme, long l, long l2, k_2 fontWeight, int n, int n2, float f, int n3, int n4) {
        this.text = string;
        this.colorScheme = colorScheme;
        this.color1 = l;
        this.color2 = l2;
        this.textStyle = fontWeight;
        this.maxLines = n;
        this.overflow = n2;
        this.alpha = f;
        this.minLines = n3;
        this.softWrap = n4;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Object object3 = (m_2)object;
        // Unboxing a null Integer throws NullPointerException here, before the factory is called.
        int n = (Integer)object2;
        return ComponentsKt.marqueeTextFactory(this.text, this.colorScheme, this.color1, this.color2, this.textStyle, this.maxLines, this.overflow, this.alpha, this.minLines, this.softWrap, (m_2)object3, n);
    }
}
