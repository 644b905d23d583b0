/*
 * One-argument callback holding three untyped values and a kind. Invoke casts them to its kind's
 * types and forwards them, with the argument, to an update download, keyboard action or discover
 * grid handler.
 */
package com.callenia.tingwoaiting.ui;

import functions.ExportCallback;

import lazy.ListScope;

import platform.KeyboardHandle;

import runtime.StateCell;

import text.KeyboardScope;

import com.callenia.tingwoaiting.update.UpdateManager;

import java.util.List;

public final class UpdateCallbackLambda implements ExportCallback {
    public final Object viewModel;
    public final Object updateInfo;
    public final Object value;
    public final int kind;

    public UpdateCallbackLambda(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.viewModel = obj;
        this.updateInfo = obj2;
        this.value = obj3;
    }

    @Override
    public final Object invoke(Object obj) {
        // The field names fit only kind 0, where the values are a view model, an
        // UpdateManager.Info and a String. Kind 1 stores a KeyboardHandle and two state cells, and
        // any other kind stores a List, an ExportCallback and a StateCell.
        switch (this.kind) {
            case 0:
                return RadioViewModel$downloadUpdate$1.invokeSuspend$lambda$4$lambda$2((RadioViewModel) this.viewModel, (UpdateManager.Info) this.updateInfo, (String) this.value, (String) obj);
            case 1:
                return DiscoverScreenKt.keyboardActionsFor$lambda$44$lambda$41((KeyboardHandle) this.viewModel, (StateCell) this.updateInfo, (StateCell) this.value, (KeyboardScope) obj);
            default:
                return DiscoverScreenKt.discoverGrid$lambda$6$lambda$5((List) this.viewModel, (ExportCallback) this.updateInfo, (StateCell) this.value, (ListScope) obj);
        }
    }
}
