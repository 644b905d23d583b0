/*
 * Remote-session task that also carries an int index. run forwards the controller, index, i1.G_2
 * value, binder and sequence number, in that order, to one of two MediaControllerImplBase helpers.
 */
package androidx.media3.session;

import android.os.RemoteException;

public final class IndexedSessionTask implements MediaControllerImplBase.RemoteSessionTask {
    public final int kind;
    public final MediaControllerImplBase controller;
    public final int index;
    public final i1.G_2 value;

    /**
     * The constructor takes the index before the value and kind last. Swapping the two ints still
     * compiles but changes both the index and the branch taken.
     */
    public IndexedSessionTask(MediaControllerImplBase controller, int i, i1.G_2 value, int i2) {
        this.kind = i2;
        this.controller = controller;
        this.index = i;
        this.value = value;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) throws RemoteException {
        // kind 0 calls a; any other kind calls n1 with the same arguments.
        switch (this.kind) {
            case 0:
                MediaControllerImplBase.a(this.controller, this.index, this.value, iMediaSession, i);
                return;
            default:
                i1.G_2 playerStateSource = this.value;
                MediaControllerImplBase.n1(this.controller, this.index, playerStateSource, iMediaSession, i);
                return;
        }
    }
}
