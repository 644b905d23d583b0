package com.callenia.tingwoaiting.model;

import enums.EnumEntries;

import util.ClipModifierKt;

public enum PresetKey {
    DEFAULT_ZH,
    ENGLISH_NEWS,
    MUSIC,
    CHOOSE;

    /** Cached entries. */
    private static final EnumEntries $ENTRIES = ClipModifierKt.entriesOf(values());

    /**
     * Returns the list built once from values(), shared by all callers.
     */
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
