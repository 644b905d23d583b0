/*
 * Runnable that performs one of four static MediaSessionImpl actions on the held session, selected
 * by kind, with no other arguments.
 */
package androidx.media3.session;

public final class SessionActionRunnable implements Runnable {
    public final int kind;
    public final MediaSessionImpl session;

    public SessionActionRunnable(MediaSessionImpl session, int i) {
        this.kind = i;
        this.session = session;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0, 1 and 2 map to k, o and r; any other value, for instance 3 or -1, runs c.
        int i = this.kind;
        MediaSessionImpl mediaSessionImpl = this.session;
        switch (i) {
            case 0:
                MediaSessionImpl.k(mediaSessionImpl);
                return;
            case 1:
                MediaSessionImpl.o(mediaSessionImpl);
                return;
            case 2:
                MediaSessionImpl.r(mediaSessionImpl);
                return;
            default:
                MediaSessionImpl.c(mediaSessionImpl);
                return;
        }
    }
}
