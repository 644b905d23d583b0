/*
 * Binds a view model, a station and a state holder into a no-argument callback. On invoke it runs
 * either the delete handler or the per-station handler from HomeScreenKt.
 */
package com.callenia.tingwoaiting.ui;

import F.d0_2;

import P2.a_2;

import com.callenia.tingwoaiting.model.Station;

public final class StationActionInvoker implements a_2 {
    public final RadioViewModel model;
    public final Station station;
    public final d0_2 state;
    public final int selector;

    public StationActionInvoker(RadioViewModel model, Station station, d0_2 state, int selector) {
        this.selector = selector;
        this.model = model;
        this.station = station;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Only selector 0 deletes; every other value takes the station branch. Both handlers
        // receive the model, then the state, then the station.
        switch (selector) {
            case 0: {
                return HomeScreenKt.homeContentDeleteAction(model, state, station);
            }
            default: {
                return HomeScreenKt.homeContentStationAction(model, state, station);
            }
        }
    }
}
