/*
 * Runnable that keeps four untyped slots and a selector, and picks one of two jobs by that
 * selector when run. Selector 0 casts the slots to three strings and a set and passes them to
 * StationIconCache.runInstancePruner. Any other value treats the slots as an AudioTrack, a
 * listener, a Handler and a config. It flushes and releases the track, and then always does the
 * follow-up notice and counter work in the finally block. Each branch's casts fix the argument
 * order the constructor must get for that selector.
 */
package com.callenia.tingwoaiting.ui;

import H1.c_2;

import n.u0_2;

import android.media.AudioTrack;
import android.os.Handler;

import java.util.Set;

public final class AudioTrackReleaser
implements Runnable {
    /**
     * Read once per run: 0 selects the pruner, and every other value selects the audio release
     * path.
     */
    public final int selector;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public AudioTrackReleaser(Object object, Object object2, Object object3, Object object4, int n) {
        this.selector = n;
        this.first = object;
        this.second = object2;
        this.third = object3;
        this.fourth = object4;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            default: {
                AudioTrack audioTrack = (AudioTrack)this.first;
                u0_2 listener = (u0_2)this.second;
                Handler handler = (Handler)this.third;
                c_2 config = (c_2)this.fourth;
                try {
                    // The calls sit inside the try, so the finally block still runs if flush or
                    // release throws, and the counter is decremented either way.
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // Notify the listener on its handler, then shut the shared release executor down once no release is pending.
                    if (listener != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(new F1.y_2(listener, config, 10));
                    }
                    // The decrement, the zero test and the shutdown happen together under the lock
                    // on k0. Only the call that brings m0 to exactly zero shuts down and clears
                    // l0.
                    synchronized (r1.y_2.k0) {
                        if (--r1.y_2.m0 == 0) {
                            r1.y_2.l0.shutdown();
                            r1.y_2.l0 = null;
                        }
                    }
                }
                return;
            }
            case 0: {
                StationIconCache.runInstancePruner((String)this.first, (String)this.second, (String)this.third, (Set)this.fourth);
                return;
            }
        }
    }
}
