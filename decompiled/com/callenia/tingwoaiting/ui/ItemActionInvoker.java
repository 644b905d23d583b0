/*
 * Holds a view model and a state holder, so one callback type can pass a station, a preset key or
 * a row index to the matching HomeScreenKt handler along with both of them.
 */
package com.callenia.tingwoaiting.ui;

import P2.c_2;

import F.d0_2;

import com.callenia.tingwoaiting.model.PresetKey;
import com.callenia.tingwoaiting.model.Station;

public final class ItemActionInvoker implements c_2 {
    public final RadioViewModel model;
    public final d0_2 state;
    public final int selector;

    public ItemActionInvoker(RadioViewModel model, d0_2 state, int selector) {
        this.selector = selector;
        this.model = model;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg) {
        // The argument's runtime type must match the selector: a Station for 0, a PresetKey for 1,
        // otherwise an Integer. A mismatch fails the cast with ClassCastException.
        switch (selector) {
            case 0: {
                return HomeScreenKt.homeContentOpenAction(model, state, (Station) arg);
            }
            case 1: {
                return HomeScreenKt.homeContentPresetAction(model, state, (PresetKey) arg);
            }
            default: {
                return HomeScreenKt.homeContentRowAction(model, state, (Integer) arg);
            }
        }
    }
}
