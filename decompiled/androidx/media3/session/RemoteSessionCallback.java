/*
 * Stores up to three untyped values and implements five interfaces, including a listener callback,
 * a remote session task, a legacy session task and a Guava AsyncFunction. Each interface method
 * forwards the fields plus its own arguments to a static helper, and classId picks the helper
 * where a method has more than one. Ids are shared across methods, so an instance is useful only
 * through the method whose switch names its id or whose default fits it.
 */
package androidx.media3.session;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

// classId selects which deferred call each method performs.
public final class RemoteSessionCallback implements listener.ListenerCallback, MediaControllerImplBase.RemoteSessionTask, listener.ListenerInvoker, MediaSessionLegacyStub.SessionTask, AsyncFunction {
    public final int classId;
    public final Object first;
    public final Object second;
    public final Object third;

    public RemoteSessionCallback(Object first, Object second, Object third, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run(IMediaSession iMediaSession, int i) throws RemoteException {
        switch (this.classId) {
            case 2:
                MediaControllerImplBase.sendLibraryRequest((MediaControllerImplBase) this.first, (String) this.second, (player.LibraryRequest) this.third, iMediaSession, i);
                return;
            default:
                MediaControllerImplBase.sendCustomCommand((MediaControllerImplBase) this.first, (SessionCommand) this.second, (Bundle) this.third, iMediaSession, i);
                return;
        }
    }

    @Override
    public final void run(MediaSession.ControllerInfo controllerInfo) {
        MediaSessionLegacyStub.handleCustomCommand((MediaSessionLegacyStub) this.first, (SessionCommand) this.second, (Bundle) this.third, controllerInfo);
    }

    @Override
    public final void accept(Object obj) {
        switch (this.classId) {
            case 0:
                MediaBrowserImplLegacy$2.notifyItemsLoaded((MediaBrowserImplLegacy$2) this.first, (String) this.second, (List) this.third, (MediaBrowser.Listener) obj);
                return;
            case 1:
                MediaBrowserImplLegacy.SubscribeCallback.notifySubscriptionChanged((MediaBrowserImplLegacy.SubscribeCallback) this.first, (String) this.second, (Bundle) this.third, (MediaBrowser.Listener) obj);
                return;
            default:
                MediaControllerImplLegacy.ControllerCompatCallback.notifySessionEvent((MediaControllerImplLegacy.ControllerCompatCallback) this.first, (String) this.second, (Bundle) this.third, (MediaController.Listener) obj);
                return;
        }
    }

    @Override
    public final ListenableFuture apply(Object obj) {
        switch (this.classId) {
            case 7:
                return MediaSessionStub.runMediaItemsWithStartPositionTask((MediaSessionImpl) this.first, (MediaSession.ControllerInfo) this.second, (MediaSessionStub.MediaItemsWithStartPositionPlayerTask) this.third, (MediaSession.MediaItemsWithStartPosition) obj);
            default:
                return MediaSessionStub.resolveMediaItemTask((MediaSessionImpl) this.first, (MediaSession.ControllerInfo) this.second, (MediaSessionStub.MediaItemPlayerTask) this.third, (List) obj);
        }
    }

    @Override
    public final void invoke(Object obj) {
        player.ControllerInvocation controllerInvocation = (player.ControllerInvocation) obj;
        MediaControllerImplLegacy.notifyControllerInfoChanged((MediaControllerImplLegacy.ControllerInfo) this.first, (MediaControllerImplLegacy.ControllerInfo) this.second, (Integer) this.third, controllerInvocation);
    }
}
