/*
 * Two placement values, CENTER and BOTTOM. getEntries returns an entry list that is built once
 * from values().
 */
package com.callenia.tingwoaiting.ui;

public enum PulseAnchor {
    CENTER,
    BOTTOM;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
