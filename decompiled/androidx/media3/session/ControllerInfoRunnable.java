/*
 * Binds a session and a controller so that one of ten per-controller actions can run later as a
 * Runnable: controller removal, or a transport command such as play, pause, prepare, stop, skip,
 * fast forward, rewind or seek to default. Each case forwards the same two fields, so only classId
 * tells them apart.
 */
package androidx.media3.session;

// classId selects which deferred call run() performs.
public final class ControllerInfoRunnable implements Runnable {
    public final int classId;
    public final MediaSessionImpl sessionImpl;
    public final MediaSession.ControllerInfo controllerInfo;

    public ControllerInfoRunnable(MediaSessionImpl sessionImpl, MediaSession.ControllerInfo controllerInfo, int classId) {
        this.classId = classId;
        this.sessionImpl = sessionImpl;
        this.controllerInfo = controllerInfo;
    }

    @Override
    public final void run() {
        // Ids 1 to 8 and the default route to MediaSessionImpl handlers; only 0 goes to
        // ConnectedControllersManager.
        switch (this.classId) {
            case 0:
                ConnectedControllersManager.removeController(this.sessionImpl, this.controllerInfo);
                return;
            case 1:
                MediaSessionImpl.handlePlay(this.sessionImpl, this.controllerInfo);
                return;
            case 2:
                MediaSessionImpl.handlePause(this.sessionImpl, this.controllerInfo);
                return;
            case 3:
                MediaSessionImpl.handlePrepare(this.sessionImpl, this.controllerInfo);
                return;
            case 4:
                MediaSessionImpl.handleStop(this.sessionImpl, this.controllerInfo);
                return;
            case 5:
                MediaSessionImpl.handleSkipToNext(this.sessionImpl, this.controllerInfo);
                return;
            case 6:
                MediaSessionImpl.handleSkipToPrevious(this.sessionImpl, this.controllerInfo);
                return;
            case 7:
                MediaSessionImpl.handleFastForward(this.sessionImpl, this.controllerInfo);
                return;
            case 8:
                MediaSessionImpl.handleRewind(this.sessionImpl, this.controllerInfo);
                return;
            // Serves 9 and any unmatched value, so an out-of-range id seeks to the default
            // position instead of failing.
            default:
                MediaSessionImpl.handleSeekToDefault(this.sessionImpl, this.controllerInfo);
                return;
        }
    }
}
