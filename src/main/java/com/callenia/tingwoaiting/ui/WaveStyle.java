/*
 * Enumerates the waveform display styles, each with a Chinese label and an English label. The
 * constants are exposed through an EnumEntries list built once from values().
 */
package com.callenia.tingwoaiting.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WaveStyle {
    LED("经典电平", "Level meter"),
    PEAK("峰值保持", "Peak hold"),
    BARS("密集竖条", "Bars"),
    SCOPE("双线示波", "Oscilloscope"),
    RIPPLE("同心涟漪", "Ripple"),
    SPIKE("放射刺球", "Spike");

    /**
     * Built once when the enum initialises. Declaration order above fixes each style's ordinal and
     * its position in this list.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String label;
    private final String labelEn;

    private WaveStyle(String label, String labelEn) {
        this.label = label;
        this.labelEn = labelEn;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getLabelEn() {
        return this.labelEn;
    }
}
