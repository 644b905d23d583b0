/*
 * One-argument callback with no selector. It always calls HomeScreenKt$StationGrid$1.layoutOverlay
 * with its six stored values and the b_2 argument.
 */
package com.callenia.tingwoaiting.ui;

import J0.b_2;

import P2.c_2;

public final class StationGridLambda
implements c_2 {
    public final int index;
    public final float originX;
    public final int flags;
    public final float originY;
    public final float sizeX;
    public final float sizeY;

    /**
     * The four floats come first and the two ints last. layoutOverlay receives them interleaved as
     * index, originX, flags, originY, sizeX, sizeY.
     */
    public StationGridLambda(float f, float f2, float f3, float f4, int n, int n2) {
        this.index = n;
        this.originX = f;
        this.flags = n2;
        this.originY = f2;
        this.sizeX = f3;
        this.sizeY = f4;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.index;
        float f = this.originX;
        int n2 = this.flags;
        float f2 = this.originY;
        float f3 = this.sizeX;
        float f4 = this.sizeY;
        Object object2 = (b_2)object;
        return HomeScreenKt$StationGrid$1.layoutOverlay(n, f, n2, f2, f3, f4, (b_2)object2);
    }
}
