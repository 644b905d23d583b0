/*
 * Eight theme identifiers. getEntries returns a list built once from values() in declaration
 * order, from RED through BLACK, so any index taken from it follows that order.
 */
package com.callenia.tingwoaiting.ui;

public enum ThemeId {
    RED,
    ORANGE,
    YELLOW,
    GREEN,
    CYAN,
    BLUE,
    PURPLE,
    BLACK;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
