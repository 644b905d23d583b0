/*
 * Holds one w2.O_2 value and replays it to a controller callback through one of four
 * MediaSessionImpl helpers chosen by kind. The sequence number given to run is passed on
 * unchanged.
 */
package androidx.media3.session;

import android.os.RemoteException;

public final class ControllerCbTask2 implements MediaSessionImpl.RemoteControllerTask {
    public final int kind;
    public final w2.O_2 item;

    public ControllerCbTask2(w2.O_2 item, int i) {
        this.kind = i;
        this.item = item;
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) throws RemoteException {
        // Kinds 0, 1 and 2 each have their own helper; any other value, for example 3 or 7, goes
        // to F.
        switch (this.kind) {
            case 0:
                MediaSessionImpl.t(this.item, controllerCb, i);
                return;
            case 1:
                MediaSessionImpl.d(this.item, controllerCb, i);
                return;
            case 2:
                MediaSessionImpl.a(this.item, controllerCb, i);
                return;
            default:
                MediaSessionImpl.F(this.item, controllerCb, i);
                return;
        }
    }
}
