/*
 * Stores a Station, a flag, an action, a content object, a callback and a mask. invoke forwards
 * them with its two cast arguments to either HomeScreenKt.StationSection$lambda$19 or
 * HomeScreenKt.StationRow$lambda$74, depending on id. content and callback are stored under wide
 * types and narrowed back in invoke.
 */
package com.callenia.tingwoaiting.ui;

import C2.c_2;

import F.m_2;

import P2.e_2;
import P2.g_2;

import com.callenia.tingwoaiting.model.Station;

import java.util.List;

public final class StationSectionLambda implements e_2 {
    public final int id;
    public final Station station;
    /**
     * Holds a List for id 0 and a P2.f_2 for id 1, so it is typed Object.
     */
    public final Object content;
    public final boolean flag;
    public final P2.a_2 action;
    /**
     * Declared as C2.c_2 so it can hold either the g_2 passed for id 0 or the P2.a_2 passed for id
     * 1.
     */
    public final c_2 callback;
    public final int mask;

    public StationSectionLambda(Station station, List content, boolean flag, P2.a_2 action, g_2 callback, int mask) {
        this.id = 0;
        this.station = station;
        this.content = content;
        this.flag = flag;
        this.action = action;
        this.callback = callback;
        this.mask = mask;
    }

    public StationSectionLambda(Station station, boolean flag, P2.a_2 action, P2.f_2 content, P2.a_2 callback, int mask) {
        this.id = 1;
        this.station = station;
        this.flag = flag;
        this.action = action;
        this.content = content;
        this.callback = callback;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The casts depend on which constructor ran: id 0 narrows to List and g_2, and id 1
        // narrows to P2.f_2 and P2.a_2.
        switch (this.id) {
            case 0:
                return HomeScreenKt.StationSection$lambda$19(this.station, (List) this.content, this.flag, this.action, (g_2) this.callback, this.mask, (m_2) composer, ((Integer) changed).intValue());
            default:
                return HomeScreenKt.StationRow$lambda$74(this.station, this.flag, this.action, (P2.f_2) this.content, (P2.a_2) this.callback, this.mask, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}
