/*
 * Two-argument callback with three constructors, each of which fixes the selector and packs its
 * arguments into the shared source, label, flag, content and padding fields. invoke casts the
 * fields back according to the selector. Selector 0 builds HomeScreenKt.settingsActionButton from
 * a W_2 and a String, 1 builds PresetDialogsKt.dlgContent from a String and a c_2, and 2 builds
 * PresetDialogsKt.dlgConfirmContent from a List and a c_2. Because each constructor fills the
 * slots differently, source and label hold different types per selector.
 */
package com.callenia.tingwoaiting.ui;

import F.m_2;

import P2.a_2;
import P2.c_2;
import P2.e_2;

import java.util.List;

import s.W_2;

public final class ComponentsDispatch
implements e_2 {
    public final int selector;
    public final Object source;
    public final Object label;
    public final boolean flag;
    public final a_2 content;
    public final int padding;

    public ComponentsDispatch(W_2 columnScopeHelper, String string, boolean bl, a_2 clickAction, int n) {
        this.selector = 0;
        this.source = columnScopeHelper;
        this.label = string;
        this.flag = bl;
        this.content = clickAction;
        this.padding = n;
    }

    /**
     * Here the c_2 goes into source and the string into label, and invoke's case 1 casts them back
     * to match.
     */
    public ComponentsDispatch(boolean bl, String string, a_2 clickAction, c_2 exportCallback, int n) {
        this.selector = 1;
        this.flag = bl;
        this.label = string;
        this.content = clickAction;
        this.source = exportCallback;
        this.padding = n;
    }

    /**
     * Here the List goes into source and the c_2 into label, the reverse of the String
     * constructor's slot use for the callback.
     */
    public ComponentsDispatch(boolean bl, List list, c_2 exportCallback, a_2 clickAction, int n) {
        this.selector = 2;
        this.flag = bl;
        this.source = list;
        this.label = exportCallback;
        this.content = clickAction;
        this.padding = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.selector;
        Object object3 = this.source;
        Object object4 = this.label;
        boolean bl = this.flag;
        a_2 clickAction = this.content;
        int n2 = this.padding;
        switch (n) {
            default: {
                // The selector is final and only the constructors set it, to 0, 1 or 2, so this
                // default branch runs only for selector 2.
                return PresetDialogsKt.dlgConfirmContent(bl, (List)object3, (c_2)object4, clickAction, n2, (m_2)object, (Integer)object2);
            }
            case 1: {
                return PresetDialogsKt.dlgContent(bl, (String)object4, clickAction, (c_2)object3, n2, (m_2)object, (Integer)object2);
            }
            case 0: 
        }
        W_2 columnScopeHelper = (W_2)object3;
        String string = (String)object4;
        return HomeScreenKt.settingsActionButton(columnScopeHelper, string, bl, clickAction, n2, (m_2)object, (Integer)object2);
    }
}
