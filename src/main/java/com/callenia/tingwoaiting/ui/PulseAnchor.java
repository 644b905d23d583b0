package com.callenia.tingwoaiting.ui;

public enum PulseAnchor {
    CENTER,
    BOTTOM;

    /**
     * Built once from values(), so its order follows declaration order. Reordering the constants
     * also reorders entries.
     */
    private static final J2.a_2 entries = u2.a_2.w(values());

    public static J2.a_2 getEntries() {
        return entries;
    }
}
