/*
 * Two concrete languages in declaration order, ZH then EN, with the entries list built once and
 * shared.
 */
package com.callenia.tingwoaiting.store;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum EffectiveLang {
    ZH,
    EN;

    /** Cached entries. */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
