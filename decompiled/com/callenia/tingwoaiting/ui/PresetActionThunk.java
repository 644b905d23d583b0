/*
 * Zero-argument action holding three references and a kind. It dispatches them to a
 * discover-screen keyboard handler or to one of two preset dialog closeAfter handlers.
 */
package com.callenia.tingwoaiting.ui;

import functions.ClickAction;

import platform.KeyboardHandle;

import runtime.StateCell;

import com.callenia.tingwoaiting.model.PresetKey;
import com.callenia.tingwoaiting.store.StationStore;

public final class PresetActionThunk implements ClickAction {
    public final Object t1;
    public final Object t2;
    public final Object b;
    public final int kind;

    public PresetActionThunk(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.t1 = obj;
        this.t2 = obj2;
        this.b = obj3;
    }

    @Override
    public final Object invoke() {
        // Kind 0 expects a KeyboardHandle and two state cells, and kind 1 a view model, a
        // PresetKey and a ClickAction. Any other kind expects a view model, a ReceivedLayout and a
        // ClickAction.
        switch (this.kind) {
            case 0:
                return DiscoverScreenKt$DiscoverScreen$11$1$6.invoke$lambda$32((KeyboardHandle) this.t1, (StateCell) this.t2, (StateCell) this.b);
            case 1:
                return PresetDialogsKt.closeAfter$lambda$5((RadioViewModel) this.t1, (PresetKey) this.t2, (ClickAction) this.b);
            default:
                return PresetDialogsKt.closeAfter$lambda$8$lambda$7((RadioViewModel) this.t1, (StationStore.ReceivedLayout) this.t2, (ClickAction) this.b);
        }
    }
}
