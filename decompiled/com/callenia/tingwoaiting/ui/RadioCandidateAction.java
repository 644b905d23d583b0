/*
 * Captures a RadioCandidate, its Station, the view model, an Android Context and three state
 * holders. Acting on the candidate is deferred until invoke, which hands everything to one
 * HomeScreenKt handler and returns that handler's result.
 */
package com.callenia.tingwoaiting.ui;

import android.content.Context;

import F.d0_2;

import P2.a_2;

import com.callenia.tingwoaiting.model.Station;

public final class RadioCandidateAction implements a_2 {
    public final RadioCandidate candidate;
    public final Station station;
    public final RadioViewModel model;
    public final Context context;
    public final d0_2 selectedState;
    public final d0_2 playingState;
    public final d0_2 errorState;

    public RadioCandidateAction(RadioCandidate candidate, Station station, RadioViewModel model, Context context,
                                d0_2 selectedState, d0_2 playingState, d0_2 errorState) {
        this.candidate = candidate;
        this.station = station;
        this.model = model;
        this.context = context;
        this.selectedState = selectedState;
        this.playingState = playingState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        RadioCandidate candidate = this.candidate;
        Station station = this.station;
        Context context = this.context;
        d0_2 selectedState = this.selectedState;
        // All seven captured values go through in constructor order, with none left out. The
        // locals only read the fields once and add no logic of their own.
        return HomeScreenKt.homeContentCandidateAction(candidate, station, model, context, selectedState, playingState, errorState);
    }
}
