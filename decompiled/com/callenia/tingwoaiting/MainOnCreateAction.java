/*
 * Zero-argument click action that holds one state cell. When invoked, it routes that cell by kind
 * to one of three recording handlers in MainActivity$onCreate$1$4 and returns that handler's
 * result.
 */
package com.callenia.tingwoaiting;

import runtime.StateCell;

import functions.ClickAction;

public final class MainOnCreateAction implements ClickAction {
    public final StateCell source;
    public final int kind;

    public MainOnCreateAction(StateCell stateCell, int i) {
        this.kind = i;
        this.source = stateCell;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        StateCell stateCell = this.source;
        // Kind 0 calls dismissRecordings and kind 1 calls hideRecordings. Every other value, not
        // just 2, falls through to showRecordings.
        switch (i) {
            case 0:
                return MainActivity$onCreate$1$4.dismissRecordings(stateCell);
            case 1:
                return MainActivity$onCreate$1$4.hideRecordings(stateCell);
            default:
                return MainActivity$onCreate$1$4.showRecordings(stateCell);
        }
    }
}
