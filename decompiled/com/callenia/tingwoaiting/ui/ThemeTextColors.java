/*
 * One shared instance exposes three getters. Each returns a long colour value from the AppTheme
 * object obtained through ThemePalettesKt.getLocalAppTheme(). All three follow the same steps:
 * call U with a number specific to that getter, read the theme through k, take one field, call
 * p(false), and return the value.
 */
package com.callenia.tingwoaiting.ui;

import F.m_2;
import F.q_2;

public final class ThemeTextColors {
    public static final int $stable = 0;
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final ThemeTextColors INSTANCE = new ThemeTextColors();

    private ThemeTextColors() {
    }

    public final long getFaint(m_2 composer, int changed) {
        q_2 composerImpl = (q_2) composer;
        composerImpl.U(1649358045);
        // The result of k is cast to AppTheme; any other type throws ClassCastException.
        long onSurfaceFaint_0d7_KjU = ((AppTheme) composerImpl.k(ThemePalettesKt.getLocalAppTheme())).getOnSurfaceFaint_0d7_KjU();
        composerImpl.p(false);
        return onSurfaceFaint_0d7_KjU;
    }

    public final long getOn(m_2 composer, int changed) {
        q_2 composerImpl = (q_2) composer;
        // Each getter passes a different number to U. The value is read between that call and
        // p(false), which closes the step.
        composerImpl.U(1299989441);
        long onSurface_0d7_KjU = ((AppTheme) composerImpl.k(ThemePalettesKt.getLocalAppTheme())).getOnSurface_0d7_KjU();
        composerImpl.p(false);
        return onSurface_0d7_KjU;
    }

    public final long getSub(m_2 composer, int changed) {
        q_2 composerImpl = (q_2) composer;
        composerImpl.U(769739189);
        long onSurfaceSub_0d7_KjU = ((AppTheme) composerImpl.k(ThemePalettesKt.getLocalAppTheme())).getOnSurfaceSub_0d7_KjU();
        composerImpl.p(false);
        return onSurfaceSub_0d7_KjU;
    }
}
