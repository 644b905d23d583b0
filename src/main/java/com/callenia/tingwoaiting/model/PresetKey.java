/*
 * Four preset choices in a fixed declaration order, with their entries list built once at class
 * load and then reused.
 */
package com.callenia.tingwoaiting.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PresetKey {
    DEFAULT_ZH,
    ENGLISH_NEWS,
    MUSIC,
    CHOOSE;

    /** Cached entries. */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
