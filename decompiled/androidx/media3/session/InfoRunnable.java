/*
 * Deferred call that runs one of two MediaSessionImpl helpers for a session, a controller and a
 * follow-up Runnable. The overload used at construction fixes which helper runs; there is no kind
 * argument.
 */
package androidx.media3.session;

public final class InfoRunnable implements Runnable {
    public final int kind;
    public final MediaSessionImpl session;
    public final MediaSession.ControllerInfo info;
    public final Runnable callback;

    /**
     * Putting the ControllerInfo before the callback sets kind 1, so run calls A.
     */
    public InfoRunnable(MediaSessionImpl session, MediaSession.ControllerInfo info, Runnable callback) {
        this.kind = 1;
        this.session = session;
        this.info = info;
        this.callback = callback;
    }

    /**
     * Putting the callback before the ControllerInfo sets kind 0, so run calls H. Both helpers
     * still receive session, info and callback in that order.
     */
    public InfoRunnable(MediaSessionImpl session, Runnable callback, MediaSession.ControllerInfo info) {
        this.kind = 0;
        this.session = session;
        this.callback = callback;
        this.info = info;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Runnable runnable = this.callback;
                MediaSession.ControllerInfo controllerInfo = this.info;
                MediaSessionImpl.H(this.session, controllerInfo, runnable);
                return;
            default:
                Runnable followUp = this.callback;
                MediaSessionImpl.A(this.session, this.info, followUp);
                return;
        }
    }
}
