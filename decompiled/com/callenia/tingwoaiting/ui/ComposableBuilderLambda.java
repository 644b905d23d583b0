/*
 * Two-argument composable callback that stores three untyped values, two click actions and an int.
 * On invoke it forwards them, with the Composer and Integer it receives, to one of two screen
 * functions chosen by kind.
 */
package com.callenia.tingwoaiting.ui;

import runtime.Composer;

import functions.ClickAction;
import functions.ComposeFunction2;
import functions.ExportCallback;

import com.callenia.tingwoaiting.model.Station;

public final class ComposableBuilderLambda implements ComposeFunction2 {
    public final Object first;
    public final Object second;
    public final Object third;
    public final ClickAction b;
    public final ClickAction t;
    public final int kind;
    public final int index;

    /**
     * The last argument is the kind and the one before it is the stored int, so argument order
     * differs from field order and callers must not swap them.
     */
    public ComposableBuilderLambda(Object obj, Object obj2, Object obj3, ClickAction clickAction, ClickAction clickAction2, int i, int i2) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.b = clickAction;
        this.t = clickAction2;
        this.index = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Kind 0 reads the three values as view model, station and export callback for the
        // discover screen. Any other kind reads them as three strings for the confirm dialog.
        switch (this.kind) {
            case 0:
                return DiscoverScreenKt.discoverScreen$lambda$25((RadioViewModel) this.first, (Station) this.second, (ExportCallback) this.third, this.b, this.t, this.index, (Composer) p0, (Integer) p1);
            default:
                return PresetDialogsKt.showConfirmDialog$lambda$24((String) this.first, (String) this.second, (String) this.third, this.b, this.t, this.index, (Composer) p0, (Integer) p1);
        }
    }
}
