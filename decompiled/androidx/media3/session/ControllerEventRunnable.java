/*
 * Holds up to four untyped arguments and turns one of eleven static calls, picked by classId, into
 * a Runnable. Targets span the connected-controllers queue, legacy library and session stubs, the
 * library session, the notification manager and MediaSessionStub. run() casts each field back to
 * what its target expects, so the order given at construction must match that case; a wrong
 * pairing fails with ClassCastException only when the Runnable runs.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.session.legacy.MediaBrowserServiceCompat;

import com.google.common.util.concurrent.F_2;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

// classId selects which deferred call run() performs.
public final class ControllerEventRunnable implements Runnable {
    public final int classId;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Typed constructor for case 0; record is stored in fourth and otherFlag in third, the reverse
     * of parameter order.
     */
    public ControllerEventRunnable(ConnectedControllersManager manager, AtomicBoolean flag, ConnectedControllersManager.ConnectedControllerRecord record, AtomicBoolean otherFlag) {
        this.classId = 0;
        this.first = manager;
        this.second = flag;
        this.fourth = record;
        this.third = otherFlag;
    }

    /**
     * Fields are filled in argument order, so each caller must supply values in the order its case
     * casts them.
     */
    public ControllerEventRunnable(Object first, Object second, Object third, Object fourth, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                // fourth is passed before third, so continueCommandQueue gets the record third and
                // the second flag last, as the typed constructor arranged.
                ConnectedControllersManager.continueCommandQueue((ConnectedControllersManager) this.first, (AtomicBoolean) this.second, (ConnectedControllersManager.ConnectedControllerRecord) this.fourth, (AtomicBoolean) this.third);
                return;
            case 1:
                MediaLibraryServiceLegacyStub.handleRequestWithExtras((MediaLibraryServiceLegacyStub) this.first, (MediaSession.ControllerInfo) this.second, (Bundle) this.third, (String) this.fourth);
                return;
            case 2:
                MediaLibraryServiceLegacyStub.handleResultRequest((MediaLibraryServiceLegacyStub) this.first, (MediaSession.ControllerInfo) this.second, (MediaBrowserServiceCompat.Result) this.third, (String) this.fourth);
                return;
            case 3:
                MediaLibrarySessionImpl.handleFutureForId((MediaLibrarySessionImpl) this.first, (ListenableFuture) this.second, (MediaSession.ControllerInfo) this.third, (String) this.fourth);
                return;
            case 4:
                MediaNotificationManager.sendCommandToController((MediaNotificationManager) this.first, (MediaController) this.second, (String) this.third, (Bundle) this.fourth);
                return;
            case 5:
                MediaNotificationManager.onControllerConnected((MediaNotificationManager) this.first, (ListenableFuture) this.second, (MediaNotificationManager.MediaControllerListener) this.third, (MediaSession) this.fourth);
                return;
            case 6:
                MediaSessionLegacyStub.ControllerLegacyCbForBroadcast.collectBroadcastItems((MediaSessionLegacyStub.ControllerLegacyCbForBroadcast) this.first, (AtomicInteger) this.second, (List) this.third, (ArrayList) this.fourth);
                return;
            case 7:
                MediaSessionServiceLegacyStub.connectLegacyController((MediaSessionServiceLegacyStub) this.first, (AtomicReference) this.second, (MediaSession.ControllerInfo) this.third, (listener.PendingResult) this.fourth);
                return;
            case 8:
                // First holds a MediaSessionImpl here, not a MediaSessionStub, even though the
                // target is on MediaSessionStub.
                MediaSessionStub.completeWithListenerCallback((MediaSessionImpl) this.first, (F_2) this.second, (listener.ListenerCallback) this.third, (ListenableFuture) this.fourth);
                return;
            case 9:
                MediaSessionStub.connectController((MediaSessionStub) this.first, (MediaSession.ControllerInfo) this.second, (MediaSessionImpl) this.third, (IMediaController) this.fourth);
                return;
            // Serves 10 and any larger id; third is passed before second, so the ControllerInfo
            // must sit in third and the MediaItemPlayerTask in second.
            default:
                MediaSessionStub.runMediaItemTask((MediaSessionImpl) this.first, (MediaSession.ControllerInfo) this.third, (MediaSessionStub.MediaItemPlayerTask) this.second, (List) this.fourth);
                return;
        }
    }
}
