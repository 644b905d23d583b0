/*
 * Language setting with FOLLOW declared ahead of ZH and EN. Its entries list is built once and
 * reused.
 */
package com.callenia.tingwoaiting.store;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LangPref {
    FOLLOW,
    ZH,
    EN;

    /** Cached entries. */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
