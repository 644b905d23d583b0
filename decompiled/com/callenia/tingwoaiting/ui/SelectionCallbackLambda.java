/*
 * One-argument callback bound to two state cells. It forwards them, with its argument, to one of
 * three handlers chosen by kind.
 */
package com.callenia.tingwoaiting.ui;

import functions.ExportCallback;

import runtime.StateCell;

public final class SelectionCallbackLambda implements ExportCallback {
    public final StateCell first;
    public final StateCell second;
    public final int kind;

    public SelectionCallbackLambda(StateCell stateCell, StateCell stateCell2, int i) {
        this.kind = i;
        this.first = stateCell;
        this.second = stateCell2;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 casts the argument to SortMode, and every other kind casts it to String. Kind 1
        // goes to the search query handler and any other kind to the station editor field handler.
        switch (this.kind) {
            case 0:
                return DiscoverScreenKt.sortModeSelected$lambda$52$lambda$51(this.first, this.second, (SortMode) obj);
            case 1:
                return DiscoverScreenKt.searchQueryChanged$lambda$47$lambda$45(this.first, this.second, (String) obj);
            default:
                return HomeScreenKt.stationEditorFieldAction$lambda$58$lambda$56(this.first, this.second, (String) obj);
        }
    }
}
