/*
 * Holds a RadioViewModel, five F.d0_2 values and a Context, and passes them to one of two
 * HomeScreenKt methods. A Station argument goes to the one for id 0, and a RadioCandidate argument
 * goes to the one for id 1. The two constructors differ only in where the Context parameter sits,
 * and that position decides id.
 */
package com.callenia.tingwoaiting.ui;

import P2.c_2;

import android.content.Context;

import com.callenia.tingwoaiting.model.Station;

public final class StationPickLambda implements c_2 {
    public final int id;
    public final RadioViewModel viewModel;
    public final F.d0_2 firstState;
    public final F.d0_2 secondState;
    public final F.d0_2 thirdState;
    public final F.d0_2 fourthState;
    public final Context context;
    public final F.d0_2 fifthState;

    /**
     * Context is the sixth parameter, so id is 1. Its field order matches HomeContent$lambda$134,
     * which receives the context after fourthState.
     */
    public StationPickLambda(RadioViewModel viewModel, F.d0_2 firstState, F.d0_2 secondState, F.d0_2 thirdState, F.d0_2 fourthState, Context context, F.d0_2 fifthState) {
        this.id = 1;
        this.viewModel = viewModel;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.context = context;
        this.fifthState = fifthState;
    }

    /**
     * Context is the fourth parameter, so id is 0. Here the thirdState, fourthState and fifthState
     * fields take the arguments that follow the context. Each field name therefore holds a
     * different argument position than in the other constructor.
     */
    public StationPickLambda(RadioViewModel viewModel, F.d0_2 firstState, F.d0_2 secondState, Context context, F.d0_2 thirdState, F.d0_2 fourthState, F.d0_2 fifthState) {
        this.id = 0;
        this.viewModel = viewModel;
        this.firstState = firstState;
        this.secondState = secondState;
        this.context = context;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
    }

    @Override
    public final Object invoke(Object arg) {
        // Each case passes the fields in the same order as the constructor that set its id. Each
        // target therefore gets its arguments back in the order they were given. The argument is
        // cast to Station for id 0 and to RadioCandidate otherwise.
        switch (this.id) {
            case 0:
                return HomeScreenKt.homeContentCardAction$lambda$43(this.viewModel, this.firstState, this.secondState, this.context, this.thirdState, this.fourthState, this.fifthState, (Station) arg);
            default:
                return HomeScreenKt.HomeContent$lambda$134(this.viewModel, this.firstState, this.secondState, this.thirdState, this.fourthState, this.context, this.fifthState, (RadioCandidate) arg);
        }
    }
}
