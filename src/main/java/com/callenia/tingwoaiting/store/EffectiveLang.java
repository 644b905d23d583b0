package com.callenia.tingwoaiting.store;

import enums.EnumEntries;

import util.ClipModifierKt;

/**
 * Resolved language. Unlike LangPref it has no FOLLOW value, so it always names ZH or EN.
 */
public enum EffectiveLang {
    ZH,
    EN;

    /** Cached entries. */
    private static final EnumEntries $ENTRIES = ClipModifierKt.entriesOf(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
