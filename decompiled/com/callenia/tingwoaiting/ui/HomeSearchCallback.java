/*
 * Three-argument callback with no selector. It takes three strings from the caller and forwards
 * them to HomeScreenKt.stationSearchContent, after a stored RadioViewModel, a Station and five
 * d0_2 cells.
 */
package com.callenia.tingwoaiting.ui;

import F.d0_2;

import P2.f_2;

import com.callenia.tingwoaiting.model.Station;

public final class HomeSearchCallback
implements f_2 {
    public final RadioViewModel viewModel;
    public final Station station;
    public final d0_2 stateOne;
    public final d0_2 stateTwo;
    public final d0_2 stateThree;
    public final d0_2 stateFour;
    public final d0_2 stateFive;

    public HomeSearchCallback(RadioViewModel radioViewModel, Station station, d0_2 stateCell, d0_2 stateCell2, d0_2 stateCell3, d0_2 stateCell4, d0_2 stateCell5) {
        this.viewModel = radioViewModel;
        this.station = station;
        this.stateOne = stateCell;
        this.stateTwo = stateCell2;
        this.stateThree = stateCell3;
        this.stateFour = stateCell4;
        this.stateFive = stateCell5;
    }

    @Override
    public final Object invoke(Object object, Object object2, Object object3) {
        // Each argument is cast to String. A non-String argument throws ClassCastException, while
        // null passes the cast unchanged.
        String string = (String)object;
        object = (String)object2;
        object2 = (String)object3;
        // The parameters are reused as locals: object3 now holds the station, and the three
        // strings stay in call order at the end of the argument list.
        object3 = this.station;
        d0_2 stateCell = this.stateFour;
        d0_2 stateCell2 = this.stateFive;
        return HomeScreenKt.stationSearchContent(this.viewModel, (Station)object3, this.stateOne, this.stateTwo, this.stateThree, stateCell, stateCell2, string, (String)object, (String)object2);
    }
}
