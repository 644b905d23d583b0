/*
 * Holds a RadioViewModel and two F.d0_2 values, and sends them to one of two static methods chosen
 * by id. The argument of invoke is converted to match the target.
 */
package com.callenia.tingwoaiting.ui;

import P2.c_2;

import com.callenia.tingwoaiting.store.LangPref;

public final class PlaybackLangLambda implements c_2 {
    public final int id;
    public final RadioViewModel viewModel;
    public final F.d0_2 firstState;
    public final F.d0_2 secondState;

    public PlaybackLangLambda(RadioViewModel viewModel, F.d0_2 firstState, F.d0_2 secondState, int id) {
        this.id = id;
        this.viewModel = viewModel;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke(Object arg) {
        // Only id 0 reaches the first target; any other id, negative ones included, takes the
        // default branch. For example, id 1 passes the argument as a LangPref, while id 0 casts it
        // to Float and unboxes it, so null fails there.
        switch (this.id) {
            case 0:
                return RecordingListScreenKt$PlaybackBar$1.PlaybackBar$lambda$31$lambda$28$lambda$27(this.viewModel, this.firstState, this.secondState, ((Float) arg).floatValue());
            default:
                return HomeScreenKt.HomeContent$lambda$133$lambda$130(this.viewModel, this.firstState, this.secondState, (LangPref) arg);
        }
    }
}
