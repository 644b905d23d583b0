/*
 * Stores a subject, an action and an int mask. invoke calls one of two static methods depending on
 * id, passing the stored values and then its own arguments cast to m_2 and Integer.
 */
package com.callenia.tingwoaiting.ui;

import F.m_2;

import P2.c_2;
import P2.e_2;

public final class ScreenSlotLambda implements e_2 {
    public final int id;
    public final Object subject;
    public final P2.a_2 action;
    public final int mask;

    public ScreenSlotLambda(Object subject, P2.a_2 action, int mask, int id) {
        this.id = id;
        this.subject = subject;
        this.action = action;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // With id 0 the subject must be a String; any other id casts it to P2.c_2. A mismatch
        // raises ClassCastException only when invoke runs.
        switch (this.id) {
            case 0:
                return HomeScreenKt.hintToastView$lambda$53((String) this.subject, this.action, this.mask, (m_2) composer, ((Integer) changed).intValue());
            default:
                return PresetDialogsKt.showLanguageDialog$lambda$1((c_2) this.subject, this.action, this.mask, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}
