package com.callenia.tingwoaiting.ui;

import a0.d_2;

import P2.c_2;

/**
 * One-argument callback that draws with a d_2 receiver and passes a stored flag and long first.
 * Selector 0 calls ComponentsKt.drawRecordButton and any other value calls drawPlayPause, with
 * identical arguments.
 */
public final class DurationFormatLambda
implements c_2 {
    public final int selector;
    public final boolean flag;
    public final long duration;

    /**
     * The parameter order differs from the field use: selector first, then the long, then the
     * flag.
     */
    public DurationFormatLambda(int n, long l, boolean bl) {
        this.selector = n;
        this.flag = bl;
        this.duration = l;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.selector;
        boolean bl = this.flag;
        long l2 = this.duration;
        object = (d_2)object;
        switch (n) {
            default: {
                return ComponentsKt.drawPlayPause(bl, l2, (d_2)object);
            }
            case 0: 
        }
        return ComponentsKt.drawRecordButton(bl, l2, (d_2)object);
    }
}
