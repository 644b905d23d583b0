/*
 * Captures every parameter one station grid tile needs. When called with a composer and an Integer
 * of change flags, it renders the tile through HomeScreenKt.gridCellView and returns that call's
 * result.
 */
package com.callenia.tingwoaiting.ui;

import F.m_2;

import P2.a_2;
import P2.e_2;

import R.o_2;

import C2.h_2;

import com.callenia.tingwoaiting.model.Station;

public final class StationTileContent implements e_2 {
    public final Station station;
    public final boolean isSelected;
    public final boolean isFavorite;
    public final long seed;
    public final boolean isEnabled;
    public final Jiggle jiggle;
    public final h_2 holder;
    public final a_2 onClick;
    public final a_2 onLongClick;
    public final boolean isPlaying;
    public final float scale;
    public final o_2 modifier;
    public final int index;
    public final int count;
    public final int mask;

    /**
     * Each argument is stored as given. invoke later forwards them in this same order, with index,
     * count and mask as the trailing ints. Adding or reordering a parameter means editing the
     * constructor, the fields and the gridCellView call together.
     */
    public StationTileContent(Station station, boolean isSelected, boolean isFavorite, long seed, boolean isEnabled, Jiggle jiggle,
                              h_2 holder, a_2 onClick, a_2 onLongClick, boolean isPlaying, float scale,
                              o_2 modifier, int index, int count, int mask) {
        this.station = station;
        this.isSelected = isSelected;
        this.isFavorite = isFavorite;
        this.seed = seed;
        this.isEnabled = isEnabled;
        this.jiggle = jiggle;
        this.holder = holder;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.isPlaying = isPlaying;
        this.scale = scale;
        this.modifier = modifier;
        this.index = index;
        this.count = count;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        m_2 composer = (m_2) composerArg;
        // The second argument is unboxed from Integer, so null throws NullPointerException. The
        // first must be an m_2, or the cast throws ClassCastException.
        int changed = (Integer) changedArg;
        int countValue = count;
        int maskValue = mask;
        return HomeScreenKt.gridCellView(station, isSelected, isFavorite, seed, isEnabled, jiggle, holder, onClick, onLongClick, isPlaying, scale, modifier, index, countValue, maskValue, composer, changed);
    }
}
