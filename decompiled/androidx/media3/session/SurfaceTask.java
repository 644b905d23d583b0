/*
 * Passes a Surface from the controller to the session binder through MediaControllerImplBase.B0 or
 * d, chosen by kind, together with the controller, binder and sequence number. The Surface
 * reference is forwarded as held, so a null surface reaches the helper unchanged.
 */
package androidx.media3.session;

import android.os.RemoteException;
import android.view.Surface;

public final class SurfaceTask implements MediaControllerImplBase.RemoteSessionTask {
    public final int kind;
    public final MediaControllerImplBase controller;
    public final Surface surface;

    public SurfaceTask(MediaControllerImplBase controller, Surface surface, int i) {
        this.kind = i;
        this.controller = controller;
        this.surface = surface;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) throws RemoteException {
        // kind 0 picks B0; every other value picks d.
        switch (this.kind) {
            case 0:
                MediaControllerImplBase.B0(this.controller, this.surface, iMediaSession, i);
                return;
            default:
                Surface surface = this.surface;
                MediaControllerImplBase.d(this.controller, surface, iMediaSession, i);
                return;
        }
    }
}
