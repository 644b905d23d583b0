package com.callenia.tingwoaiting.ui;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

/**
 * Package-private editor check state, with its entries cached once.
 */
enum EditorResult {
    Idle,
    Checking,
    Ok,
    Fail;

    /** Cached entries. */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
