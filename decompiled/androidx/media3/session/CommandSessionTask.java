/*
 * Carries one session command and its argument bundle to two kinds of caller. On the stub side it
 * runs once per controller and returns the result of MediaSessionStub.n0. On the session side it
 * runs against each controller callback, and kind picks which MediaSessionImpl helper handles that
 * callback.
 */
package androidx.media3.session;

import android.os.Bundle;
import android.os.RemoteException;

public final class CommandSessionTask implements MediaSessionImpl.RemoteControllerTask, MediaSessionStub.SessionTask {
    public final int kind;
    public final SessionCommand command;
    public final Bundle args;

    public CommandSessionTask(int i, SessionCommand sessionCommand, Bundle bundle) {
        this.kind = i;
        this.command = sessionCommand;
        this.args = bundle;
    }

    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        return MediaSessionStub.n0(this.command, this.args, mediaSessionImpl, controllerInfo, i);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) throws RemoteException {
        // Only the callback path reads kind: 0 goes to b, and every other value, including
        // negatives, falls through to q. The stub-side run above ignores kind.
        switch (this.kind) {
            case 0:
                MediaSessionImpl.b(this.command, this.args, controllerCb, i);
                return;
            default:
                MediaSessionImpl.q(this.command, this.args, controllerCb, i);
                return;
        }
    }
}
