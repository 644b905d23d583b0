/*
 * Runnable that carries two untyped values and a kind. On run it casts both values to the types
 * its kind expects and passes them to a RadioViewModel or StationIconCache helper.
 */
package com.callenia.tingwoaiting.ui;

import android.graphics.Bitmap;

import com.google.common.util.concurrent.z_2;

import java.io.File;

public final class AsyncTaskRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public AsyncTaskRunnable(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        // Kind 0 needs a z_2 and a RadioViewModel, and any other kind needs a File and a Bitmap. A
        // mismatched pair fails with ClassCastException only when run is called.
        switch (this.kind) {
            case 0:
                RadioViewModel.onControllerReady$lambda$76((z_2) this.target, (RadioViewModel) this.argument);
                return;
            default:
                StationIconCache.prefetch$lambda$5((File) this.target, (Bitmap) this.argument);
                return;
        }
    }
}
