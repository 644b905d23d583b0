/*
 * Holds a long position and an untyped target, and serves two roles. As a stub-side session task,
 * it casts target to i1.G_2 and returns the result of MediaSessionStub.r. As a controller
 * remote-session task, it casts target to MediaControllerImplBase and calls K0.
 */
package androidx.media3.session;

import android.os.RemoteException;

public final class TimedSessionTask implements MediaControllerImplBase.RemoteSessionTask, MediaSessionStub.SessionTask {
    /**
     * Only the run method that matches the stored type can succeed; calling the other one throws
     * ClassCastException.
     */
    public final Object target;
    public final long position;

    public TimedSessionTask(long position, Object target) {
        this.target = target;
        this.position = position;
    }

    @Override // androidx.media3.session.MediaSessionStub.SessionTask
    public Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        return MediaSessionStub.r((i1.G_2) this.target, this.position, mediaSessionImpl, controllerInfo, i);
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public void run(IMediaSession iMediaSession, int i) throws RemoteException {
        MediaControllerImplBase.K0((MediaControllerImplBase) this.target, this.position, iMediaSession, i);
    }
}
