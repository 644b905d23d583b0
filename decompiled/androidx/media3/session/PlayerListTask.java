/*
 * Reuses one J_2 value in three callback slots. A PlayerWrapper consumer forwards to
 * MediaSessionStub.c, a listener-set invoke forwards to MediaControllerImplBase.C0, and a
 * per-controller session task forwards to one of two PlayerListener helpers.
 */
package androidx.media3.session;

import i1.J_2;

public final class PlayerListTask implements l1.k_2, MediaSessionImpl.RemoteControllerTask, l1.f_2 {
    public final int kind;
    public final J_2 holder;

    public PlayerListTask(int i, J_2 playerSource) {
        this.kind = i;
        this.holder = playerSource;
    }

    @Override // l1.f_2
    public void a(Object obj) {
        MediaSessionStub.c(this.holder, (PlayerWrapper) obj);
    }

    @Override // l1.k_2
    public void invoke(Object obj) {
        MediaControllerImplBase.C0(this.holder, (i1.V_2) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        // Only the session task reads kind: 1 selects g, while 0 or any other value selects v.
        switch (this.kind) {
            case 1:
                MediaSessionImpl.PlayerListener.g(this.holder, controllerCb, i);
                return;
            default:
                MediaSessionImpl.PlayerListener.v(this.holder, controllerCb, i);
                return;
        }
    }
}
