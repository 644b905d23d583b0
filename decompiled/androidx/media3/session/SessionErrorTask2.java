/*
 * Delivers one SessionError to each controller callback through one of three MediaSessionImpl
 * helpers chosen by kind. The callback and sequence number are passed on unchanged.
 */
package androidx.media3.session;

import android.os.RemoteException;

public final class SessionErrorTask2 implements MediaSessionImpl.RemoteControllerTask {
    public final int kind;
    public final SessionError error;

    public SessionErrorTask2(int i, SessionError sessionError) {
        this.kind = i;
        this.error = sessionError;
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) throws RemoteException {
        // 0 selects g and 1 selects n; every other value, such as 2, selects z.
        switch (this.kind) {
            case 0:
                MediaSessionImpl.g(this.error, controllerCb, i);
                return;
            case 1:
                MediaSessionImpl.n(this.error, controllerCb, i);
                return;
            default:
                MediaSessionImpl.z(this.error, controllerCb, i);
                return;
        }
    }
}
