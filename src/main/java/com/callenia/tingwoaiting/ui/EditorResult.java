package com.callenia.tingwoaiting.ui;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

/**
 * Package-private editor check state, with entries cached once in $ENTRIES.
 */
enum EditorResult {
    Idle,
    Checking,
    Ok,
    Fail;

    /** Cached entries. */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
