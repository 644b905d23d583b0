/*
 * Implements five callback interfaces, each with its own method, around one untyped value whose
 * type depends on classId. An instance only makes sense through the method whose switch lists its
 * id, since each default branch casts value to its own type; calling another method would run that
 * method's fallback with a value of the wrong type.
 */
package androidx.media3.session;

import android.view.Surface;

import player.PlayerEventSource;

// classId selects which deferred call each method performs.
public final class ControllerTaskDispatcher implements MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask, MediaSessionStub.SessionTask, listener.ListenerCallback, MediaSessionStub.ControllerPlayerTask {
    public final int classId;
    public final Object value;

    public ControllerTaskDispatcher(int classId, Object value) {
        this.classId = classId;
        this.value = value;
    }

    @Override
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        switch (this.classId) {
            case 0:
                MediaControllerStub.applyPositionInfo((SessionPositionInfo) this.value, mediaControllerImplBase);
                return;
            default:
                MediaControllerStub.applyConnectionState((ConnectionState) this.value, mediaControllerImplBase);
                return;
        }
    }

    @Override
    public final void run(MediaSession.ControllerCb controllerCb, int i) {
        switch (this.classId) {
            case 2:
                MediaSessionImpl.notifyControllerCb((MediaSessionImpl) this.value, controllerCb, i);
                return;
            case 3:
                MediaSessionImpl.PlayerListener.dispatchListenerTarget((player.PlayerListenerTarget) this.value, controllerCb, i);
                return;
            case 4:
                MediaSessionImpl.PlayerListener.dispatchPlayerUpdate((player.PlayerUpdate) this.value, controllerCb, i);
                return;
            default:
                MediaSessionImpl.PlayerListener.dispatchEventSource((PlayerEventSource) this.value, controllerCb, i);
                return;
        }
    }

    @Override
    public final void run(PlayerWrapper playerWrapper, MediaSession.ControllerInfo controllerInfo) {
        MediaSessionStub.runListenerCallback((listener.ListenerCallback) this.value, playerWrapper, controllerInfo);
    }

    @Override
    public final void accept(Object obj) {
        switch (this.classId) {
            case 7:
                MediaSessionStub.setVideoSurface((Surface) this.value, (PlayerWrapper) obj);
                return;
            default:
                MediaController.notifyListener((MediaController) this.value, (MediaController.Listener) obj);
                return;
        }
    }

    @Override
    public final Object run(MediaSessionImpl mediaSessionImpl, MediaSession.ControllerInfo controllerInfo, int i) {
        switch (this.classId) {
            case 6:
                return MediaSessionStub.runLibraryRequest((player.LibraryRequest) this.value, mediaSessionImpl, controllerInfo, i);
            case 8:
                return MediaSessionStub.runWithLibraryParams((MediaLibraryService.LibraryParams) this.value, (MediaLibrarySessionImpl) mediaSessionImpl, controllerInfo, i);
            default:
                return MediaSessionStub.runControllerPlayerTask((MediaSessionStub.ControllerPlayerTask) this.value, mediaSessionImpl, controllerInfo, i);
        }
    }
}
