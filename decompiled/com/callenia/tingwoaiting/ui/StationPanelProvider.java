/*
 * No-argument callback that passes a stored c_2 and Station to one of four station actions.
 * Selector 0 calls selectStation, 1 playStation, 2 editStation, and any other value calls
 * removeStation. A selector outside 0 to 2 therefore ends in removeStation rather than failing.
 */
package com.callenia.tingwoaiting.ui;

import P2.a_2;
import P2.c_2;

import com.callenia.tingwoaiting.model.Station;

public final class StationPanelProvider
implements a_2 {
    public final int selector;
    public final c_2 callback;
    public final Station station;

    public StationPanelProvider(c_2 exportCallback, Station station, int n) {
        this.selector = n;
        this.callback = exportCallback;
        this.station = station;
    }

    @Override
    public final Object invoke() {
        int n = this.selector;
        c_2 exportCallback = this.callback;
        Object object = this.station;
        switch (n) {
            default: {
                return HomeScreenKt$StationStrip$1$1$1$2.removeStation(exportCallback, (Station)object);
            }
            case 2: {
                return HomeScreenKt$StationStrip$1$1$1$2.editStation(exportCallback, (Station)object);
            }
            case 1: {
                return HomeScreenKt$StationStrip$1$1$1$2.playStation(exportCallback, (Station)object);
            }
            case 0: 
        }
        return HomeScreenKt$StationGrid$1.selectStation(exportCallback, (Station)object);
    }
}
