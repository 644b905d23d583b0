/*
 * Callback holding a list and an int that passes both, plus the Integer it receives, to
 * RadioIcons.stableIndex$lambda$27 in index, argument, list order.
 */
package com.callenia.tingwoaiting.ui;

import functions.ExportCallback;

import java.util.List;

public final class IconIndexLambda implements ExportCallback {
    public final List items;
    public final int index;

    public IconIndexLambda(int i, List list) {
        this.items = list;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj) {
        return RadioIcons.stableIndex$lambda$27(this.index, (Integer) obj, this.items);
    }
}
