/*
 * Packs up to five loosely typed arguments so one static call can be deferred and run later as a
 * plain Runnable, with classId choosing the call. The typed constructor fixes classId 0 for the
 * async-command case; the generic one takes any id with arguments in the order its target case
 * reads them. A mismatch between id and argument types only shows up as a ClassCastException when
 * run() executes.
 */
package androidx.media3.session;

import android.content.Context;
import android.os.Bundle;

import androidx.media3.session.legacy.MediaControllerCompat;
import androidx.media3.session.legacy.MediaSessionCompat;

import com.google.common.util.concurrent.F_2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

// classId selects which deferred call run() performs.
public final class ControllerCommandRunnable implements Runnable {
    public final int classId;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * The last two parameters are stored crosswise: record goes to fifth and otherFlag to fourth.
     */
    public ControllerCommandRunnable(ConnectedControllersManager manager, ConnectedControllersManager.AsyncCommand command, AtomicBoolean flag, ConnectedControllersManager.ConnectedControllerRecord record, AtomicBoolean otherFlag) {
        this.classId = 0;
        this.first = manager;
        this.second = command;
        this.third = flag;
        this.fifth = record;
        this.fourth = otherFlag;
    }

    /**
     * Arguments go to fields in order, so each caller must pass them in the order its case casts
     * them; nothing is checked here.
     */
    public ControllerCommandRunnable(Object first, Object second, Object third, Object fourth, Object fifth, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                // Reads fifth before fourth, undoing the crosswise storage of the typed
                // constructor, so the record and the second flag reach runAsyncCommand in its
                // parameter order.
                ConnectedControllersManager.runAsyncCommand((ConnectedControllersManager) this.first, (ConnectedControllersManager.AsyncCommand) this.second, (AtomicBoolean) this.third, (ConnectedControllersManager.ConnectedControllerRecord) this.fifth, (AtomicBoolean) this.fourth);
                return;
            case 1:
                MediaLibraryServiceLegacyStub.collectItemResult((MediaLibraryServiceLegacyStub) this.first, (AtomicInteger) this.second, (callback.ResultCallback) this.third, (ArrayList) this.fourth, (F_2) this.fifth);
                return;
            case 2:
                MediaLibraryServiceLegacyStub.loadLibraryRoot((MediaLibraryServiceLegacyStub) this.first, (AtomicReference) this.second, (MediaSession.ControllerInfo) this.third, (MediaLibraryService.LibraryParams) this.fourth, (listener.PendingResult) this.fifth);
                return;
            case 3:
                MediaNotificationManager.sendCustomCommand((MediaNotificationManager) this.first, (MediaSession) this.second, (String) this.third, (Bundle) this.fourth, (MediaController) this.fifth);
                return;
            // Any classId outside 0 to 3 resolves a legacy token.
            default:
                SessionToken.resolveLegacyToken((Context) this.first, (String) this.second, (MediaSessionCompat.Token) this.third, (MediaControllerCompat) this.fourth, (F_2) this.fifth);
                return;
        }
    }
}
