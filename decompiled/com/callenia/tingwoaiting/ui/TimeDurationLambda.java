/*
 * One-argument callback that draws with a d_2 receiver and a stored long. Selector 0 calls
 * drawPartyLights, 1 drawPulse, and any other value DiscoverScreenKt.discoverFilterTile.
 */
package com.callenia.tingwoaiting.ui;

import a0.d_2;

import P2.c_2;

public final class TimeDurationLambda
implements c_2 {
    public final int selector;
    public final long timestamp;

    public TimeDurationLambda(int n, long l) {
        this.selector = n;
        this.timestamp = l;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.selector;
        long l2 = this.timestamp;
        object = (d_2)object;
        switch (n) {
            default: {
                return DiscoverScreenKt.discoverFilterTile(l2, (d_2)object);
            }
            case 1: {
                return ComponentsKt.drawPulse(l2, (d_2)object);
            }
            case 0: 
        }
        return ComponentsKt.drawPartyLights(l2, (d_2)object);
    }
}
