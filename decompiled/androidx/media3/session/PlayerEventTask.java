/*
 * Holds one i1.c_2 value and forwards it on two paths. One goes to MediaControllerImplBase.a1 with
 * an i1.V_2 from a listener set; the other goes to MediaSessionImpl.PlayerListener.f with a
 * controller callback and sequence number. Which interface method is called is the only thing that
 * decides the path.
 */
package androidx.media3.session;

public final class PlayerEventTask implements l1.k_2, MediaSessionImpl.RemoteControllerTask {
    public final i1.c_2 listener;

    public PlayerEventTask(i1.c_2 controllerSink) {
        this.listener = controllerSink;
    }

    @Override // l1.k_2
    public void invoke(Object obj) {
        MediaControllerImplBase.a1(this.listener, (i1.V_2) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.PlayerListener.f(this.listener, controllerCb, i);
    }
}
