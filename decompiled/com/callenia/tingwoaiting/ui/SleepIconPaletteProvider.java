package com.callenia.tingwoaiting.ui;

import kotlin.jvm.functions.Function0;

public final class SleepIconPaletteProvider
implements Function0<Object> {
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
                return ThemePalettesKt.defaultAppTheme();
            }
            case 0: 
        }
        return SleepIcons.INSTANCE.getGear();
    }
}
