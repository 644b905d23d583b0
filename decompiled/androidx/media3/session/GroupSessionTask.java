/*
 * Pairs a controller with one i1.G_2 value. When run against the session binder, it forwards the
 * controller, the value, the binder and the sequence number to k1 or E on MediaControllerImplBase.
 */
package androidx.media3.session;

import android.os.RemoteException;

public final class GroupSessionTask implements MediaControllerImplBase.RemoteSessionTask {
    public final int kind;
    public final MediaControllerImplBase controller;
    public final i1.G_2 value;

    public GroupSessionTask(MediaControllerImplBase controller, i1.G_2 value, int i) {
        this.kind = i;
        this.controller = controller;
        this.value = value;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) throws RemoteException {
        // kind 0 selects k1; every other kind selects E.
        switch (this.kind) {
            case 0:
                MediaControllerImplBase.k1(this.controller, this.value, iMediaSession, i);
                return;
            default:
                MediaControllerImplBase.E(this.controller, this.value, iMediaSession, i);
                return;
        }
    }
}
