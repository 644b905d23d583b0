/*
 * Forwards one argument to one of six SleepIcons drawing routines, or converts it to hex,
 * depending on the selector fixed at construction.
 */
package com.callenia.tingwoaiting.ui;

import P2.c_2;

import d0.d_2;
import d0.f_2;

/** Selects one of several single-argument callbacks by index. */
public final class IconDispatcher implements c_2 {
    public final int selector;

    public IconDispatcher(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (selector) {
            case 0: return SleepIcons.drawEditLine((f_2) arg);
            case 1: return SleepIcons.drawShare((d_2) arg);
            case 2: return SleepIcons.drawEdit((d_2) arg);
            case 3: return SleepIcons.drawGear((d_2) arg);
            case 4: return SleepIcons.drawGridCells((f_2) arg);
            case 5: return SleepIcons.drawSwapTop((f_2) arg);
            // Any selector outside 0 to 5, negatives included, lands here, so the argument must be
            // a Byte or the cast throws ClassCastException.
            default: return StationIconCache.toHex((Byte) arg);
        }
    }
}
