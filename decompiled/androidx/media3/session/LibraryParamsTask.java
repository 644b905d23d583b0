/*
 * Carries an id, a count and library params for a library change, delivered either to a local
 * browser-backed controller or to a remote controller callback.
 */
package androidx.media3.session;

import android.os.RemoteException;

// classId selects which deferred call run() performs for a controller.
public final class LibraryParamsTask implements MediaControllerStub.ControllerTask, MediaSessionImpl.RemoteControllerTask {
    public final int classId;
    public final String id;
    public final int count;
    public final MediaLibraryService.LibraryParams params;

    /**
     * Parameter order is count, id, classId, params, unlike field order; count and classId are
     * both int, so swapping them compiles without error.
     */
    public LibraryParamsTask(int count, String id, int classId, MediaLibraryService.LibraryParams params) {
        this.classId = classId;
        this.id = id;
        this.count = count;
        this.params = params;
    }

    @Override
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        // The controller is cast to MediaBrowserImplBase, so this path needs a browser; 0 means
        // children changed, any other id search results.
        switch (this.classId) {
            case 0:
                MediaControllerStub.onChildrenChanged(this.id, this.count, this.params, (MediaBrowserImplBase) mediaControllerImplBase);
                return;
            default:
                MediaControllerStub.onSearchResultChanged(this.id, this.count, this.params, (MediaBrowserImplBase) mediaControllerImplBase);
                return;
        }
    }

    @Override
    public final void run(MediaSession.ControllerCb controllerCb, int i) throws RemoteException {
        MediaLibrarySessionImpl.notifyLibraryChange(this.id, this.count, this.params, controllerCb, i);
    }
}
