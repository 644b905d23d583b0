/*
 * Two-argument callback that passes a stored payload and int, with the call's m_2 and Integer, to
 * one of three list builders. Selector 0 casts the payload to List for releaseNotesSection, and 1
 * casts it to List for releaseNotesList. Any other value casts it to String for
 * DiscoverScreenKt.discoverFilterList, so the payload type must match the selector.
 */
package com.callenia.tingwoaiting.ui;

import F.m_2;

import P2.e_2;

import java.util.List;

public final class ListItemDispatch
implements e_2 {
    public final int selector;
    public final Object payload;
    public final int index;

    public ListItemDispatch(Object object, int n, int n2) {
        this.selector = n2;
        this.payload = object;
        this.index = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Object object3 = (m_2)object;
        int n = (Integer)object2;
        int n2 = this.selector;
        int n3 = this.index;
        Object object4 = this.payload;
        switch (n2) {
            default: {
                return DiscoverScreenKt.discoverFilterList((String)object4, n3, (m_2)object3, n);
            }
            case 1: {
                return HomeScreenKt.releaseNotesList((List)object4, n3, (m_2)object3, n);
            }
            case 0: 
        }
        return HomeScreenKt.releaseNotesSection((List)object4, n3, (m_2)object3, n);
    }
}
