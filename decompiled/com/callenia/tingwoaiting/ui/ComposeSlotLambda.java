/*
 * Composable slot callback whose overloaded constructors fix its target. The String overload sets
 * kind 0 for the source chip, and the ExportCallback overload sets kind 1 for the layout dialog.
 */
package com.callenia.tingwoaiting.ui;

import runtime.Composer;

import functions.ClickAction;
import functions.ComposeFunction2;
import functions.ExportCallback;

public final class ComposeSlotLambda implements ComposeFunction2 {
    public final int b;
    public final Object t;
    public final boolean fallback;
    public final ClickAction t1;
    public final int kind;

    public ComposeSlotLambda(boolean z, ExportCallback exportCallback, ClickAction clickAction, int i) {
        this.kind = 1;
        this.fallback = z;
        // Field t holds an ExportCallback here but a String in the other constructor. Invoke casts
        // it according to kind, so each constructor's kind and value must stay paired.
        this.t = exportCallback;
        this.t1 = clickAction;
        this.b = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                return DiscoverScreenKt.sourceChip$lambda$42((String) this.t, this.fallback, this.t1, this.b, (Composer) p0, (Integer) p1);
            default:
                return PresetDialogsKt.showLayoutDialog$lambda$24(this.fallback, (ExportCallback) this.t, this.t1, this.b, (Composer) p0, (Integer) p1);
        }
    }

    public ComposeSlotLambda(String str, boolean z, ClickAction clickAction, int i) {
        this.kind = 0;
        this.t = str;
        this.fallback = z;
        this.t1 = clickAction;
        this.b = i;
    }
}
