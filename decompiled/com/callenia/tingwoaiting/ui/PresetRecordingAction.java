/*
 * Zero-argument action with two constructors that fix its kind. The first builds a preset list
 * preview call and the second a recording delete confirmation call. Both pass a list, the view
 * model and state cells.
 */
package com.callenia.tingwoaiting.ui;

import functions.ClickAction;

import runtime.StateCell;

import java.util.ArrayList;
import java.util.List;

public final class PresetRecordingAction implements ClickAction {
    public final Object t1;
    public final List items;
    public final RadioViewModel viewModel;
    public final StateCell first;
    public final StateCell second;
    public final int kind;

    public PresetRecordingAction(List list, RadioViewModel radioViewModel, ClickAction clickAction, StateCell stateCell, StateCell stateCell2) {
        this.kind = 0;
        this.items = list;
        this.viewModel = radioViewModel;
        this.t1 = clickAction;
        this.first = stateCell;
        this.second = stateCell2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // In kind 0, t1 is a ClickAction; in kind 1 it is a third StateCell. Its cast
                // therefore follows whichever constructor was used.
                return PresetDialogsKt.openListPreview$lambda$21(this.items, this.viewModel, (ClickAction) this.t1, this.first, this.second);
            default:
                return RecordingListScreenKt.onDeleteConfirm(this.viewModel, (ArrayList) this.items, this.first, this.second, (StateCell) this.t1);
        }
    }

    /**
     * The list must be an ArrayList, because invoke casts items to ArrayList for onDeleteConfirm.
     */
    public PresetRecordingAction(RadioViewModel radioViewModel, ArrayList arrayList, StateCell stateCell, StateCell stateCell2, StateCell stateCell3) {
        this.kind = 1;
        this.viewModel = radioViewModel;
        this.items = arrayList;
        this.first = stateCell;
        this.second = stateCell2;
        this.t1 = stateCell3;
    }
}
