package com.callenia.tingwoaiting.ui;

import J2.a_2;

/**
 * The constants pair a Chinese label with an English labelEn.
 */
public enum WaveStyle {
    LED("经典电平", "Level meter"),
    PEAK("峰值保持", "Peak hold"),
    BARS("密集竖条", "Bars"),
    SCOPE("双线示波", "Oscilloscope"),
    RIPPLE("同心涟漪", "Ripple"),
    SPIKE("放射刺球", "Spike");

    /**
     * entries is built from values(), so its order is the declaration order. Reordering the
     * constants changes any position-based choice.
     */
    private static final a_2 entries = u2.a_2.w(values());
    private final String label;
    private final String labelEn;

    private WaveStyle(String label, String labelEn) {
        this.label = label;
        this.labelEn = labelEn;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getLabelEn() {
        return this.labelEn;
    }
}
