/*
 * Four-argument callback with no selector. It forwards two strings, a RadioCategory and an Integer
 * to HomeScreenKt.homeContentPlayAction, after a stored RadioViewModel, Station and d0_2 cell.
 */
package com.callenia.tingwoaiting.ui;

import F.d0_2;

import P2.g_2;

import com.callenia.tingwoaiting.model.Station;

public final class StationSearchCallback
implements g_2 {
    public final RadioViewModel viewModel;
    public final Station station;
    public final d0_2 stateCell;

    /**
     * The constructor takes the cell before the station, but the call passes the station before
     * the cell.
     */
    public StationSearchCallback(RadioViewModel radioViewModel, d0_2 stateCell, Station station) {
        this.viewModel = radioViewModel;
        this.station = station;
        this.stateCell = stateCell;
    }

    @Override
    public final Object invoke(Object object, Object object2, Object object3, Object object4) {
        String string = (String)object;
        object = (String)object2;
        object2 = (RadioCategory)object3;
        object3 = (Integer)object4;
        object4 = this.station;
        d0_2 stateCell = this.stateCell;
        return HomeScreenKt.homeContentPlayAction(this.viewModel, (Station)object4, stateCell, string, (String)object, (RadioCategory)object2, (Integer)object3);
    }
}
