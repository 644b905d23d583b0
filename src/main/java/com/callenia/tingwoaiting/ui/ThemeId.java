package com.callenia.tingwoaiting.ui;

public enum ThemeId {
    RED,
    ORANGE,
    YELLOW,
    GREEN,
    CYAN,
    BLUE,
    PURPLE,
    BLACK;

    /**
     * Built once from values(), so entry order and ordinals follow declaration order. Reordering
     * the constants changes both.
     */
    private static final J2.a_2 entries = u2.a_2.w(values());

    public static J2.a_2 getEntries() {
        return entries;
    }
}
