/*
 * One-argument callback that pairs one stored d0_2 cell with the call's argument and forwards both
 * to one of nine handlers chosen by selector. The expected argument type depends on the selector:
 * 4 to 7 and the default expect a String, 1 and 3 a p_2, and 0 and 2 a G_2. A wrong type throws
 * ClassCastException at the cast, before the handler runs.
 */
package com.callenia.tingwoaiting.ui;

import F.d0_2;

import P2.c_2;

import m0.p_2;

import x0.G_2;

public final class HomeStateLambda
implements c_2 {
    public final int selector;
    public final d0_2 state;

    public HomeStateLambda(d0_2 stateCell, int n) {
        this.selector = n;
        this.state = stateCell;
    }

    @Override
    public final Object invoke(Object object) {
        Object object2;
        int n = this.selector;
        Object object3 = this.state;
        // Case map: 7 station editor name, 6 editor URL, 5 meta edit name, 4 meta edit, 3 discover
        // overlay, 2 discover filter, 1 rename prompt, 0 marquee pan, and any other value
        // setLayerMetaList.
        switch (n) {
            default: {
                // Reached for 8 and every other unnamed selector, so any unexpected selector needs
                // a String argument.
                object2 = (String)object;
                return PresetDialogsKt.setLayerMetaList((d0_2)object3, (String)object2);
            }
            case 7: {
                object2 = (String)object;
                return HomeScreenKt.stationEditorNameAction((d0_2)object3, (String)object2);
            }
            case 6: {
                object2 = (String)object;
                return HomeScreenKt.stationEditorUrlAction((d0_2)object3, (String)object2);
            }
            case 5: {
                object2 = (String)object;
                return HomeScreenKt.stationMetaEditNameAction((d0_2)object3, (String)object2);
            }
            case 4: {
                object2 = (String)object;
                return HomeScreenKt.stationMetaEditAction((d0_2)object3, (String)object2);
            }
            case 3: {
                object2 = (p_2)object;
                return HomeScreenKt.discoverOverlayContent((d0_2)object3, (p_2)object2);
            }
            case 2: {
                object2 = (G_2)object;
                return DiscoverScreenKt.discoverFilterInner((d0_2)object3, (G_2)object2);
            }
            case 1: {
                object2 = (p_2)object;
                return HomeScreenKt$StationGrid$1.onStationClick$promptRename((d0_2)object3, (p_2)object2);
            }
            case 0: 
        }
        object2 = (G_2)object;
        return ComponentsKt$MarqueeText$1.handlePan((d0_2)object3, (G_2)object2);
    }
}
