/*
 * Composable callback whose overloaded constructors fix its target. The SortMode overload sets
 * kind 0 for the discover sort bar, and the RadioViewModel overload sets kind 1 for the home
 * content view. Invoke passes the stored values along with the received Composer and Integer.
 */
package com.callenia.tingwoaiting.ui;

import base.SelectCallback;

import runtime.Composer;

import functions.ClickAction;
import functions.ComposeFunction2;
import functions.ExportCallback;

public final class ScreenBuilderLambda implements ComposeFunction2 {
    public final Object t;
    public final boolean fallback;
    public final boolean t1;
    public final ClickAction b;
    public final SelectCallback t2;
    public final int kind;
    public final int index;

    public ScreenBuilderLambda(RadioViewModel radioViewModel, ClickAction clickAction, ClickAction clickAction2, boolean z, boolean z2, int i) {
        this.kind = 1;
        this.t = radioViewModel;
        this.b = clickAction;
        this.t2 = clickAction2;
        this.fallback = z;
        this.t1 = z2;
        this.index = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Kind 0 reads t2 as an ExportCallback and kind 1 reads it as a ClickAction, so the
        // field's content depends on which constructor ran. The two booleans and the int are
        // passed in the same order in both branches.
        switch (this.kind) {
            case 0:
                return DiscoverScreenKt.sortBar$lambda$55((SortMode) this.t, this.fallback, this.t1, (ExportCallback) this.t2, this.b, this.index, (Composer) p0, (Integer) p1);
            default:
                return HomeScreenKt.homeContentView$lambda$12((RadioViewModel) this.t, this.b, (ClickAction) this.t2, this.fallback, this.t1, this.index, (Composer) p0, (Integer) p1);
        }
    }

    public ScreenBuilderLambda(SortMode sortMode, boolean z, boolean z2, ExportCallback exportCallback, ClickAction clickAction, int i) {
        this.kind = 0;
        this.t = sortMode;
        this.fallback = z;
        this.t1 = z2;
        // In this overload t2 holds the ExportCallback that sortBar receives after the two
        // booleans.
        this.t2 = exportCallback;
        this.b = clickAction;
        this.index = i;
    }
}
