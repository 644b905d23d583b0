/*
 * One-argument callback over two untyped slots. Selector 0 casts them to a Jiggle and a Station
 * and calls applyJiggle with an x_2 argument. Any other value casts both slots to String and calls
 * DiscoverScreenKt.getThemeColor with a RadioCandidate argument, so the slot types must match the
 * selector.
 */
package com.callenia.tingwoaiting.ui;

import P2.c_2;

import Y.x_2;

import com.callenia.tingwoaiting.model.Station;

public final class StationStripLambda
implements c_2 {
    public final int selector;
    public final Object jiggle;
    public final Object station;

    public StationStripLambda(Object object, Object object2, int n) {
        this.selector = n;
        this.jiggle = object;
        this.station = object2;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.selector) {
            default: {
                object = (RadioCandidate)object;
                return DiscoverScreenKt.getThemeColor((String)this.jiggle, (String)this.station, (RadioCandidate)object);
            }
            case 0: 
        }
        Station station = (Station)this.station;
        object = (x_2)object;
        Jiggle jiggle = (Jiggle)this.jiggle;
        return HomeScreenKt$StationStrip$1$1$1$2.applyJiggle(jiggle, station, (x_2)object);
    }
}
