/*
 * Pairs an int with one untyped value for controller-side updates, a session error or session
 * activity, or for player-listener dispatches to remote controller callbacks.
 */
package androidx.media3.session;

import android.app.PendingIntent;

// classId selects which deferred call each run method performs.
public final class SessionErrorTask implements MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask {
    public final int classId;
    public final int number;
    public final Object value;

    /**
     * The two constructors differ only in argument order, number then value or value then number,
     * and store the same fields.
     */
    public SessionErrorTask(int number, Object value, int classId) {
        this.classId = classId;
        this.number = number;
        this.value = value;
    }

    public SessionErrorTask(Object value, int number, int classId) {
        this.classId = classId;
        this.value = value;
        this.number = number;
    }

    @Override
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        switch (this.classId) {
            case 0:
                MediaControllerStub.applySessionError(this.number, (SessionError) this.value, mediaControllerImplBase);
                return;
            default:
                MediaControllerStub.applySessionActivity(this.number, (PendingIntent) this.value, mediaControllerImplBase);
                return;
        }
    }

    @Override
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        switch (this.classId) {
            case 2:
                MediaSessionImpl.PlayerListener.dispatchPlayerChange(this.number, (PlayerWrapper) this.value, controllerCb, i);
                return;
            case 3:
                MediaSessionImpl.PlayerListener.dispatchCommandSource((player.PlayerCommandSource) this.value, this.number, controllerCb, i);
                return;
            default:
                MediaSessionImpl.PlayerListener.dispatchStateSource((player.PlayerStateSource) this.value, this.number, controllerCb, i);
                return;
        }
    }
}
