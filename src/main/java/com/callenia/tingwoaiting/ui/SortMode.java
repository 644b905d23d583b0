/*
 * Four sort choices, each with a Chinese and an English display label. The entry list is built
 * once from values() and keeps declaration order, so SMART comes first and AZ last.
 */
package com.callenia.tingwoaiting.ui;

enum SortMode {
    SMART("智能推荐", "Smart"),
    VOTES("投票热度", "By Votes"),
    STABLE("播放稳定", "Stable"),
    AZ("A-Z", "A-Z");

    private static final kotlin.enums.EnumEntries<SortMode> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String labelEn;
    private final String labelZh;

    /**
     * The Chinese label is the first constructor argument, even though labelEn is declared first
     * as a field.
     */
    SortMode(String labelZh, String labelEn) {
        this.labelZh = labelZh;
        this.labelEn = labelEn;
    }

    public static kotlin.enums.EnumEntries<SortMode> getEntries() {
        return entries;
    }

    /**
     * True only for SMART and AZ; VOTES and STABLE return false.
     */
    public final boolean getAvailableWhenBuiltinOnly() {
        return this == SMART || this == AZ;
    }

    public final String getLabelEn() {
        return this.labelEn;
    }

    public final String getLabelZh() {
        return this.labelZh;
    }
}
