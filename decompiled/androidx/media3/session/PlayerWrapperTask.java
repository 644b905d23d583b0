/*
 * Same three-slot shape for an i1.Q_2 value. A PlayerWrapper consumer calls MediaSessionStub.Y, a
 * per-controller task calls PlayerListener.h, and a listener-set invoke calls one of two
 * MediaControllerImplBase helpers.
 */
package androidx.media3.session;

public final class PlayerWrapperTask implements l1.k_2, MediaSessionImpl.RemoteControllerTask, l1.f_2 {
    public final int kind;
    public final i1.Q_2 holder;

    public PlayerWrapperTask(int i, i1.Q_2 playerHolder) {
        this.kind = i;
        this.holder = playerHolder;
    }

    @Override // l1.f_2
    public void a(Object obj) {
        MediaSessionStub.Y(this.holder, (PlayerWrapper) obj);
    }

    @Override // l1.k_2
    public void invoke(Object obj) {
        // Here kind matters only for invoke: 0 selects M and any other value selects Z. The
        // methods a and run behave the same for every kind.
        switch (this.kind) {
            case 0:
                MediaControllerImplBase.M(this.holder, (i1.V_2) obj);
                break;
            default:
                MediaControllerImplBase.Z(this.holder, (i1.V_2) obj);
                break;
        }
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        MediaSessionImpl.PlayerListener.h(this.holder, controllerCb, i);
    }
}
