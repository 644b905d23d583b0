package com.callenia.tingwoaiting.ui;

import P2.a_2;

public final class SleepIconPaletteProvider
implements a_2 {
    public final int selector;

    public SleepIconPaletteProvider(int n) {
        this.selector = n;
    }

    @Override
    public final Object invoke() {
        // Only selector 0 yields the gear icon; every other value returns the default theme
        // palette.
        switch (this.selector) {
            default: {
                return ThemePalettesKt.defaultTheme();
            }
            case 0: 
        }
        return SleepIcons.gearIcon();
    }
}
