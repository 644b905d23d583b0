/*
 * Zero-argument action holding one untyped value and a kind. It dispatches the value to one of
 * three preset dialog handlers or to a discover screen ListState handler.
 */
package com.callenia.tingwoaiting.ui;

import functions.ClickAction;
import functions.ExportCallback;

import lazy.ListState;

public final class UiActionDispatcher implements ClickAction {
    public final Object target;
    public final int kind;

    public UiActionDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.target;
        // Kinds 0 to 2 need an ExportCallback, and any other kind treats the value as a ListState.
        // A wrong pairing therefore fails only when invoke runs.
        switch (i) {
            case 0:
                return PresetDialogsKt.presetDialogs$lambda$29((ExportCallback) obj);
            case 1:
                return PresetDialogsKt.presetDialogs$lambda$30((ExportCallback) obj);
            case 2:
                return PresetDialogsKt.presetDialogs$lambda$31((ExportCallback) obj);
            default:
                return DiscoverScreenKt$DiscoverScreen$6$1.invoke$lambda$0((ListState) obj);
        }
    }
}
