/*
 * Captures a target and an index, so each option in a list can get its own callback. The selector
 * decides whether the index sets a theme, sets a wave style or picks sleep minutes.
 */
package com.callenia.tingwoaiting.ui;

import P2.a_2;
import P2.c_2;

public final class ParamActionInvoker implements a_2 {
    public final Object target;
    public final int index;
    public final int selector;

    public ParamActionInvoker(Object target, int index, int selector) {
        this.selector = selector;
        this.target = target;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // For selectors 0 and 1 the target must be a RadioViewModel. Any other selector casts it
        // to c_2, so a mismatched target throws ClassCastException.
        switch (selector) {
            case 0: {
                return SettingsPageKt$SettingsPage$1$1$2.selectTheme((RadioViewModel) target, index);
            }
            case 1: {
                return SettingsPageKt$SettingsPage$1$1$3.selectWaveStyle((RadioViewModel) target, index);
            }
            default: {
                return PresetDialogsKt.pickSleepMinutes((c_2) target, index);
            }
        }
    }
}
