/*
 * Binds one value and a boolean so that either a listener-style accept() or a session task run()
 * can pass the flag to a static helper.
 */
package androidx.media3.session;

// classId selects which deferred call each method performs.
public final class SessionTaskAdapter implements listener.ListenerCallback, MediaSessionStub.SessionTask {
    public final int classId;
    public final Object value;
    public final boolean flag;

    public SessionTaskAdapter(Object value, boolean flag, int classId) {
        this.classId = classId;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.classId) {
            case 0:
                MediaControllerImplLegacy.ControllerCompatCallback.notifyFlagChanged((MediaControllerImplLegacy.ControllerCompatCallback) this.value, this.flag, (MediaController.Listener) obj);
                return;
            default:
                MediaSessionStub.applyFlagToPlayer((player.ControllerSink) this.value, this.flag, (PlayerWrapper) obj);
                return;
        }
    }

    @Override
    public final Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        switch (this.classId) {
            case 1:
                return MediaSessionStub.runStateWithFlag((player.PlayerStateSource) this.value, this.flag, mediaSessionImpl, controllerInfo, i);
            default:
                return MediaSessionStub.runCallbackTaskWithFlag((callback.SessionCallbackTask) this.value, this.flag, mediaSessionImpl, controllerInfo, i);
        }
    }
}
