/*
 * Stores twenty values given at construction: four booleans, two strings, three ints, seven P2.a_2
 * actions, a style and three int masks. On each call to invoke it passes all of them, in
 * declaration order, to HomeScreenKt.controlButtonsRowView$lambda$62. It adds the two invoke
 * arguments after casting them to m_2 and Integer, and returns that method's result. The fields
 * are final, so one instance always forwards the same values.
 */
package com.callenia.tingwoaiting.ui;

import F.m_2;

import P2.e_2;

import R.o_2;

public final class HomeContentLambda implements e_2 {
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final String firstText;
    public final String secondText;
    public final int firstCount;
    public final P2.a_2 firstAction;
    public final P2.a_2 secondAction;
    public final P2.a_2 thirdAction;
    public final int secondCount;
    public final boolean fourthFlag;
    public final int thirdCount;
    public final P2.a_2 fourthAction;
    public final P2.a_2 fifthAction;
    public final P2.a_2 sixthAction;
    public final P2.a_2 seventhAction;
    public final o_2 style;
    public final int firstMask;
    public final int secondMask;
    public final int thirdMask;

    /**
     * The parameter order must match the argument order in invoke. Several neighbours share a
     * type, such as the flags or the seven P2.a_2 actions, so swapping two of them compiles but
     * silently passes the wrong value.
     */
    public HomeContentLambda(boolean firstFlag, boolean secondFlag, boolean thirdFlag, String firstText, String secondText, int firstCount, P2.a_2 firstAction, P2.a_2 secondAction, P2.a_2 thirdAction, int secondCount, boolean fourthFlag, int thirdCount, P2.a_2 fourthAction, P2.a_2 fifthAction, P2.a_2 sixthAction, P2.a_2 seventhAction, o_2 style, int firstMask, int secondMask, int thirdMask) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.firstText = firstText;
        this.secondText = secondText;
        this.firstCount = firstCount;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.secondCount = secondCount;
        this.fourthFlag = fourthFlag;
        this.thirdCount = thirdCount;
        this.fourthAction = fourthAction;
        this.fifthAction = fifthAction;
        this.sixthAction = sixthAction;
        this.seventhAction = seventhAction;
        this.style = style;
        this.firstMask = firstMask;
        this.secondMask = secondMask;
        this.thirdMask = thirdMask;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The second argument is unboxed with intValue, so null throws NullPointerException and a
        // non-Integer throws ClassCastException. The first argument must also be an m_2.
        return HomeScreenKt.controlButtonsRowView$lambda$62(this.firstFlag, this.secondFlag, this.thirdFlag, this.firstText, this.secondText, this.firstCount, this.firstAction, this.secondAction, this.thirdAction, this.secondCount, this.fourthFlag, this.thirdCount, this.fourthAction, this.fifthAction, this.sixthAction, this.seventhAction, this.style, this.firstMask, this.secondMask, this.thirdMask, (m_2) composer, ((Integer) changed).intValue());
    }
}
