/*
 * Sends a PendingIntent to each controller callback through one of two MediaSessionImpl helpers,
 * picked by kind, along with the sequence number that run receives.
 */
package androidx.media3.session;

import android.app.PendingIntent;
import android.os.RemoteException;

public final class PendingIntentTask implements MediaSessionImpl.RemoteControllerTask {
    public final int kind;
    public final PendingIntent intent;

    public PendingIntentTask(int i, PendingIntent pendingIntent) {
        this.kind = i;
        this.intent = pendingIntent;
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public final void run(MediaSession.ControllerCb controllerCb, int i) throws RemoteException {
        // kind 0 uses D and every other value uses x. A null intent is passed on as is.
        switch (this.kind) {
            case 0:
                MediaSessionImpl.D(this.intent, controllerCb, i);
                return;
            default:
                MediaSessionImpl.x(this.intent, controllerCb, i);
                return;
        }
    }
}
