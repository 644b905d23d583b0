/*
 * Carries a List for a call from the controller to the session. run hands the controller, the
 * list, the binder and the sequence number to J or p on MediaControllerImplBase. The list is kept
 * as the given reference, so any change made to it before run is what the helper sees.
 */
package androidx.media3.session;

import android.os.RemoteException;

import java.util.List;

public final class ListSessionTask implements MediaControllerImplBase.RemoteSessionTask {
    public final int kind;
    public final MediaControllerImplBase controller;
    public final List items;

    public ListSessionTask(int i, List list, MediaControllerImplBase controller) {
        this.kind = i;
        this.controller = controller;
        this.items = list;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) throws RemoteException {
        // kind 0 picks J; all other values pick p.
        switch (this.kind) {
            case 0:
                MediaControllerImplBase.J(this.controller, this.items, iMediaSession, i);
                return;
            default:
                MediaControllerImplBase.p(this.controller, this.items, iMediaSession, i);
                return;
        }
    }
}
