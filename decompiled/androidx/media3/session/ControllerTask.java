/*
 * One object that MediaControllerImplBase can hand to four callback slots: a remote call on the
 * IMediaSession binder, a MediaController.Listener callback, a listener-set callback and a plain
 * invoke on an i1.V_2. Each slot passes the held controller first, then its own arguments, to a
 * static helper on MediaControllerImplBase. kind chooses the helper, and each slot tests it
 * separately, so one kind value decides the branch in every slot at once. A task built for one
 * slot still has a defined default branch in the others.
 */
package androidx.media3.session;

import android.os.RemoteException;

public final class ControllerTask implements MediaControllerImplBase.RemoteSessionTask, l1.l_2, l1.k_2, l1.f_2 {
    /**
     * Shared selector for run, a and invoke, while b ignores it. run handles 0 to 11 and 13 to 17,
     * a tests only 20, and invoke tests only 19.
     */
    public final int kind;
    public final MediaControllerImplBase controller;

    public ControllerTask(MediaControllerImplBase controller, int i) {
        this.kind = i;
        this.controller = controller;
    }

    @Override // l1.f_2
    public void a(Object obj) {
        // Only kind 20 reaches u0; any other value, such as 19, goes to s, and both branches cast
        // the argument to a listener.
        switch (this.kind) {
            case 20:
                MediaControllerImplBase.u0(this.controller, (MediaController.Listener) obj);
                break;
            default:
                MediaControllerImplBase.s(this.controller, (MediaController.Listener) obj);
                break;
        }
    }

    @Override // l1.l_2
    public void b(Object obj, i1.m_2 listenerSet) {
        // Same helper for every kind; the listener set is forwarded along with the cast event
        // target.
        MediaControllerImplBase.y0(this.controller, (i1.V_2) obj, listenerSet);
    }

    @Override // l1.k_2
    public void invoke(Object obj) {
        // Only kind 19 reaches H0; all others, including 20, go to A0.
        switch (this.kind) {
            case 19:
                MediaControllerImplBase.H0(this.controller, (i1.V_2) obj);
                break;
            default:
                MediaControllerImplBase.A0(this.controller, (i1.V_2) obj);
                break;
        }
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public void run(IMediaSession iMediaSession, int i) throws RemoteException {
        // The binder and sequence number are supplied by the caller on each call and passed
        // through unchanged.
        switch (this.kind) {
            case 0:
                MediaControllerImplBase.x(this.controller, iMediaSession, i);
                break;
            case 1:
                MediaControllerImplBase.c(this.controller, iMediaSession, i);
                break;
            case 2:
                MediaControllerImplBase.r0(this.controller, iMediaSession, i);
                break;
            case 3:
                MediaControllerImplBase.D0(this.controller, iMediaSession, i);
                break;
            case 4:
                MediaControllerImplBase.W(this.controller, iMediaSession, i);
                break;
            case 5:
                MediaControllerImplBase.I0(this.controller, iMediaSession, i);
                break;
            case 6:
                MediaControllerImplBase.O0(this.controller, iMediaSession, i);
                break;
            case 7:
                MediaControllerImplBase.z(this.controller, iMediaSession, i);
                break;
            case 8:
                MediaControllerImplBase.d1(this.controller, iMediaSession, i);
                break;
            case 9:
                MediaControllerImplBase.j1(this.controller, iMediaSession, i);
                break;
            case 10:
                MediaControllerImplBase.g1(this.controller, iMediaSession, i);
                break;
            case 11:
                MediaControllerImplBase.t0(this.controller, iMediaSession, i);
                break;
            case 13:
                MediaControllerImplBase.l(this.controller, iMediaSession, i);
                break;
            case 14:
                MediaControllerImplBase.l1(this.controller, iMediaSession, i);
                break;
            case 15:
                MediaControllerImplBase.w0(this.controller, iMediaSession, i);
                break;
            case 16:
                MediaControllerImplBase.u(this.controller, iMediaSession, i);
                break;
            case 17:
                MediaControllerImplBase.U0(this.controller, iMediaSession, i);
                break;
            // There is no case 12, so kind 12 lands here and calls n, as do 18, 19, 20 and any
            // other unlisted value.
            default:
                MediaControllerImplBase.n(this.controller, iMediaSession, i);
                break;
        }
    }
}
