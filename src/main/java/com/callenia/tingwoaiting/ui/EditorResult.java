package com.callenia.tingwoaiting.ui;

import enums.EnumEntries;

import util.ClipModifierKt;

/**
 * Package-private editor check state, with entries cached once in $ENTRIES.
 */
enum EditorResult {
    Idle,
    Checking,
    Ok,
    Fail;

    /** Cached entries. */
    private static final EnumEntries $ENTRIES = ClipModifierKt.entriesOf(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
