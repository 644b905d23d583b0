/*
 * Wraps one i1.m0_2 value so it can serve two roles: a listener-set event passed to
 * MediaControllerImplBase.K with an i1.V_2, and a per-controller session task passed to
 * MediaSessionImpl.PlayerListener.a. Neither path switches on a kind.
 */
package androidx.media3.session;

public final class ListenerTask implements l1.k_2, MediaSessionImpl.RemoteControllerTask {
    public final i1.m0_2 listener;

    public ListenerTask(i1.m0_2 source) {
        this.listener = source;
    }

    @Override // l1.k_2
    public void invoke(Object obj) {
        MediaControllerImplBase.K(this.listener, (i1.V_2) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.PlayerListener.a(this.listener, controllerCb, i);
    }
}
