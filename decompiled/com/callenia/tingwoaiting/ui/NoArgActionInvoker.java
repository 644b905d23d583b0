/*
 * Pairs a view model with a further no-argument action, and on invoke hands both to one of three
 * screen handlers picked by the selector.
 */
package com.callenia.tingwoaiting.ui;

import P2.a_2;

public final class NoArgActionInvoker implements a_2 {
    public final RadioViewModel model;
    public final a_2 action;
    public final int selector;

    public NoArgActionInvoker(RadioViewModel model, a_2 action, int selector) {
        this.selector = selector;
        this.model = model;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Only 0 and 1 are matched explicitly; every other value, negatives included, runs the
        // layout-restoring branch.
        switch (selector) {
            case 0: {
                return HomeScreenKt.homeContentPlayAction(model, action);
            }
            case 1: {
                return HomeScreenKt.homeContentCallbackAction(model, action);
            }
            default: {
                return PresetDialogsKt.restoreCurrentLayout(model, action);
            }
        }
    }
}
