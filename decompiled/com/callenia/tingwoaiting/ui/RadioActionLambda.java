/*
 * Wraps one of three calls in a single class. Each constructor fixes id to 0, 1 or 2 and places
 * its two objects into the untyped fields first and second. invoke casts these fields back to the
 * types that constructor received.
 */
package com.callenia.tingwoaiting.ui;

import P2.c_2;

import Y.x_2;

import android.content.Context;

import com.callenia.tingwoaiting.model.Station;

public final class RadioActionLambda implements c_2 {
    public final int id;
    /**
     * Typed Object so the three call forms can share the field: a Context for id 0, a Jiggle for
     * id 1, a RadioViewModel for id 2.
     */
    public final Object first;
    public final Object second;
    public final boolean flag;

    public RadioActionLambda(Context context, RadioCandidate candidate, boolean flag) {
        this.id = 0;
        this.first = context;
        this.second = candidate;
        this.flag = flag;
    }

    public RadioActionLambda(boolean flag, Jiggle jiggle, Station station) {
        this.id = 1;
        this.flag = flag;
        this.first = jiggle;
        this.second = station;
    }

    /**
     * The flag parameter comes first here but is passed second in invoke. The state is kept in
     * second.
     */
    public RadioActionLambda(boolean flag, RadioViewModel viewModel, F.d0_2 state) {
        this.id = 2;
        this.first = viewModel;
        this.flag = flag;
        this.second = state;
    }

    @Override
    public final Object invoke(Object arg) {
        // The casts in each case rely on the constructor that set id. An instance built for id 1
        // always reaches case 1, so its fields are cast as Jiggle and Station.
        switch (this.id) {
            case 0:
                return DiscoverScreenKt$DiscoverScreen$11$3$2$2$1.copyStreamUrl$lambda$7$lambda$6$lambda$5((Context) this.first, (RadioCandidate) this.second, this.flag, (X.c_2) arg);
            case 1:
                return HomeScreenKt$StationGrid$1.jiggleLayer$lambda$12$lambda$11(this.flag, (Jiggle) this.first, (Station) this.second, (x_2) arg);
            default:
                return HomeScreenKt.stationTapAction$lambda$42((RadioViewModel) this.first, this.flag, (F.d0_2) this.second, (Station) arg);
        }
    }
}
