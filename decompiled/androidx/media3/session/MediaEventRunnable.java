/*
 * Defers one of fifteen two-argument static calls as a Runnable, chosen by classId, covering
 * browser building, legacy controller connection, controller task running, completing futures with
 * items, session player and notification updates, intent handling and controller release or
 * disconnection. Both fields are untyped and cast back in run(), so pairing classId with the right
 * object types is up to the caller, and a mismatch throws ClassCastException only when run()
 * executes.
 */
package androidx.media3.session;

import android.content.Intent;
import android.os.ResultReceiver;

import androidx.media3.session.legacy.MediaSessionCompat;

import com.google.common.util.concurrent.F_2;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;

// classId selects which deferred call run() performs.
public final class MediaEventRunnable implements Runnable {
    public final int classId;
    public final Object first;
    public final Object second;

    /**
     * first and second must be passed in the order the target case reads them; for example case 2
     * wants the MediaControllerImplBase first and the task second.
     */
    public MediaEventRunnable(Object first, Object second, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                MediaBrowser.Builder.completeBuild((MediaControllerHolder) this.first, (MediaBrowser) this.second);
                return;
            case 1:
                MediaControllerImplLegacy.connectToToken((MediaControllerImplLegacy) this.first, (MediaSessionCompat.Token) this.second);
                return;
            case 2:
                // Runs a stored ControllerTask against the controller, so any ControllerTask such
                // as CommandsTask or SessionErrorTask can be run later as a Runnable.
                MediaControllerStub.runTask((MediaControllerImplBase) this.first, (MediaControllerStub.ControllerTask) this.second);
                return;
            case 3:
                MediaLibraryServiceLegacyStub.completeWithItems((F_2) this.first, (ArrayList) this.second);
                return;
            case 4:
                MediaLibraryServiceLegacyStub.completeFromFuture((F_2) this.first, (ListenableFuture) this.second);
                return;
            case 5:
                MediaLibraryServiceLegacyStub.BrowserLegacyCb.sendItems((MediaLibraryServiceLegacyStub.BrowserLegacyCb) this.first, (ArrayList) this.second);
                return;
            case 6:
                MediaSessionImpl.completePendingFuture((MediaSessionImpl) this.first, (F_2) this.second);
                return;
            case 7:
                MediaSessionImpl.setPlayerWrapper((MediaSessionImpl) this.first, (PlayerWrapper) this.second);
                return;
            case 8:
                MediaSessionLegacyStub.runSessionTask((MediaSessionLegacyStub.SessionTask) this.first, (MediaSession.ControllerInfo) this.second);
                return;
            case 9:
                MediaSessionLegacyStub.sendResultToReceiver((ListenableFuture) this.first, (ResultReceiver) this.second);
                return;
            case 10:
                MediaSessionService.handleIntent((MediaSessionImpl) this.first, (Intent) this.second);
                return;
            case 11:
                MediaSessionService.updateNotification((MediaNotificationManager) this.first, (MediaSession) this.second);
                return;
            case 12:
                MediaSessionStub.releaseController((MediaSessionStub) this.first, (IMediaController) this.second);
                return;
            case 13:
                MediaSessionStub.disconnectController((MediaSessionStub) this.first, (MediaSession.ControllerInfo) this.second);
                return;
            // Serves 14 and any larger id, dispatching a stored ListenerCallback to a
            // MediaBrowser.Listener.
            default:
                MediaBrowser.dispatchToListener((listener.ListenerCallback) this.first, (MediaBrowser.Listener) this.second);
                return;
        }
    }
}
