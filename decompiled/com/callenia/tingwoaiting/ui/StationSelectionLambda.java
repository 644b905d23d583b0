/*
 * One-argument callback whose two constructors fix its kind. Kind 0 builds the discover results
 * list inside a ListScope, and kind 1 handles a chosen ReceivedLayout in the preset dialogs. Both
 * pass the view model and the fallback state cell.
 */
package com.callenia.tingwoaiting.ui;

import functions.ClickAction;
import functions.ExportCallback;

import lazy.ListScope;

import runtime.StateCell;

import com.callenia.tingwoaiting.store.StationStore;

import java.util.List;
import java.util.Set;

public final class StationSelectionLambda implements ExportCallback {
    public final RadioViewModel viewModel;
    public final Object b;
    public final Object t;
    public final StateCell fallback;
    public final int kind;

    public StationSelectionLambda(StateCell stateCell, RadioViewModel radioViewModel, ClickAction clickAction, StateCell stateCell2) {
        this.kind = 1;
        this.fallback = stateCell;
        this.viewModel = radioViewModel;
        this.b = clickAction;
        this.t = stateCell2;
    }

    @Override
    public final Object invoke(Object p0) {
        // Fields b and t change meaning with kind: they hold a List and a Set for kind 0, and a
        // ClickAction and a StateCell for kind 1.
        switch (this.kind) {
            case 0:
                return DiscoverScreenKt.discoverResultsList$lambda$4((List) this.b, this.viewModel, (Set) this.t, this.fallback, (ListScope) p0);
            default:
                return PresetDialogsKt.selectReceivedLayout$lambda$29$lambda$28(this.fallback, this.viewModel, (ClickAction) this.b, (StateCell) this.t, (StationStore.ReceivedLayout) p0);
        }
    }

    /**
     * The StateCell argument here becomes fallback, which discoverResultsList$lambda$4 receives
     * after the list, view model and set.
     */
    public StationSelectionLambda(List arrayList, RadioViewModel radioViewModel, Set set, StateCell stateCell) {
        this.kind = 0;
        this.b = arrayList;
        this.viewModel = radioViewModel;
        this.t = set;
        this.fallback = stateCell;
    }
}
