package com.callenia.tingwoaiting.store;

import enums.EnumEntries;

import util.ClipModifierKt;

/**
 * Stored language choice. FOLLOW is the only value with no EffectiveLang counterpart.
 */
public enum LangPref {
    FOLLOW,
    ZH,
    EN;

    /** Cached entries. */
    private static final EnumEntries $ENTRIES = ClipModifierKt.entriesOf(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
