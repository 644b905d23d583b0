/*
 * Wraps one SessionCommandTarget so it can be applied to a local MediaControllerImplBase or sent
 * to a remote controller callback, each path being one static call.
 */
package androidx.media3.session;

import android.os.RemoteException;

import player.SessionCommandTarget;

public final class ControllerCbTask implements MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask {
    public final SessionCommandTarget target;

    public ControllerCbTask(SessionCommandTarget target) {
        this.target = target;
    }

    @Override
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        MediaControllerStub.applyCommandTarget(this.target, mediaControllerImplBase);
    }

    @Override
    public final void run(MediaSession.ControllerCb controllerCb, int i) throws RemoteException {
        MediaSessionImpl.sendCommandTarget(this.target, controllerCb, i);
    }
}
