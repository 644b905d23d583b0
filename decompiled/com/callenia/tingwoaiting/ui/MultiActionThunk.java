/*
 * Zero-argument action that holds four references and a kind. On invoke it casts them to the types
 * its kind expects and calls one discover, home, preset dialog or recording list handler. Each
 * typed constructor fixes its own kind and places its arguments into the shared fields. As a
 * result, the same field can hold a view model, a state cell, a list or a callback depending on
 * kind.
 */
package com.callenia.tingwoaiting.ui;

import base.SelectCallback;

import functions.ClickAction;
import functions.ComposableContentFunction;
import functions.ExportCallback;

import runtime.StateCell;

import com.callenia.tingwoaiting.model.PresetKey;

import java.util.ArrayList;

public final class MultiActionThunk implements ClickAction {
    public final Object b;
    public final StateCell fallback;
    public final Object t1;
    public final Object t2;
    public final int kind;

    /**
     * Generic constructor in which the caller supplies the kind, and the casts in invoke must
     * match it. Kinds 2 and 5 can only be built through this constructor, because no typed
     * overload sets them.
     */
    public MultiActionThunk(SelectCallback selectCallback, StateCell stateCell, StateCell stateCell2, StateCell stateCell3, int i) {
        this.kind = i;
        this.b = selectCallback;
        this.fallback = stateCell;
        this.t1 = stateCell2;
        this.t2 = stateCell3;
    }

    @Override
    public final Object invoke() {
        // Any kind above 4, or a negative one, takes the default branch and treats b as a
        // ClickAction.
        switch (this.kind) {
            case 0:
                return DiscoverScreenKt.discoverResultsList$lambda$5((RadioViewModel) this.b, (ExportCallback) this.t1, (RadioCandidate) this.t2, this.fallback);
            case 1:
                return HomeScreenKt.onSaveRequested$lambda$16(this.fallback, (StateCell) this.b, (StateCell) this.t1, (StateCell) this.t2);
            case 2:
                return HomeScreenKt.stationEditorFieldAction$lambda$57((ComposableContentFunction) this.b, this.fallback, (StateCell) this.t1, (StateCell) this.t2);
            case 3:
                return PresetDialogsKt.openCurrentLayoutPreview$lambda$20((PresetKey) this.t1, (RadioViewModel) this.b, (ClickAction) this.t2, this.fallback);
            case 4:
                return RecordingListScreenKt.onSelectAllToggle((ArrayList) this.t1, (RadioViewModel) this.b, this.fallback, (StateCell) this.t2);
            default:
                return RecordingListScreenKt.onTopBarBackAction((ClickAction) this.b, this.fallback, (StateCell) this.t1, (StateCell) this.t2);
        }
    }

    /**
     * Kind 1: the first state cell goes to fallback, which the home save handler receives as its
     * first argument.
     */
    public MultiActionThunk(StateCell stateCell, StateCell stateCell2, StateCell stateCell3, StateCell stateCell4) {
        this.kind = 1;
        this.fallback = stateCell;
        this.b = stateCell2;
        this.t1 = stateCell3;
        this.t2 = stateCell4;
    }

    public MultiActionThunk(PresetKey presetKey, RadioViewModel radioViewModel, ClickAction clickAction, StateCell stateCell) {
        this.kind = 3;
        this.t1 = presetKey;
        this.b = radioViewModel;
        this.t2 = clickAction;
        this.fallback = stateCell;
    }

    public MultiActionThunk(RadioViewModel radioViewModel, ExportCallback exportCallback, RadioCandidate radioCandidate, StateCell stateCell) {
        this.kind = 0;
        this.b = radioViewModel;
        this.t1 = exportCallback;
        this.t2 = radioCandidate;
        this.fallback = stateCell;
    }

    /**
     * Kind 4: the list is passed as an ArrayList to the select-all toggle, along with the view
     * model and two state cells.
     */
    public MultiActionThunk(ArrayList arrayList, RadioViewModel radioViewModel, StateCell stateCell, StateCell stateCell2) {
        this.kind = 4;
        this.t1 = arrayList;
        this.b = radioViewModel;
        this.fallback = stateCell;
        this.t2 = stateCell2;
    }
}
