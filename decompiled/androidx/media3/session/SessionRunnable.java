/*
 * Deferred call shared by three owners: a MediaNotificationManager, a MediaSessionImpl$1 and a
 * MediaSessionService.MediaSessionServiceStub. Its arguments sit in untyped fields, and run casts
 * them back according to kind. Each kind therefore works only when the fields hold the types its
 * branch expects.
 */
package androidx.media3.session;

import androidx.media3.session.legacy.MediaSessionManager;

import i1.T_2;

public final class SessionRunnable implements Runnable {
    public final int kind;
    /**
     * The role of each field depends on kind: session is a MediaSession, a
     * MediaItemsWithStartPosition or an IMediaController, and info and extra change type in the
     * same way.
     */
    public final Object target;
    public final Object session;
    public final boolean flag;
    public final Object info;
    public final Object extra;

    /**
     * Typed constructor for the MediaSessionImpl$1 case. It fixes kind to 1, so its fields match
     * the casts in case 1.
     */
    public SessionRunnable(MediaSessionImpl$1 target, MediaSession.MediaItemsWithStartPosition session, boolean flag, MediaSession.ControllerInfo info, T_2 extra) {
        this.kind = 1;
        this.target = target;
        this.session = session;
        this.flag = flag;
        this.info = info;
        this.extra = extra;
    }

    /**
     * General constructor where the caller supplies kind. The caller must pass objects of the
     * types that kind's branch casts to, or run throws ClassCastException. Note that info comes
     * before extra, and flag comes before kind.
     */
    public SessionRunnable(Object target, Object session, Object info, Object extra, boolean flag, int i) {
        this.kind = i;
        this.target = target;
        this.session = session;
        this.info = info;
        this.extra = extra;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // For kind 0, extra must be an M_2 and info a w2.O_2. The helper receives info,
                // then extra, then the flag.
                M_2 notificationCallback = (M_2) this.extra;
                MediaSession mediaSession = (MediaSession) this.session;
                w2.O_2 resultCallback = (w2.O_2) this.info;
                MediaNotificationManager.e((MediaNotificationManager) this.target, mediaSession, resultCallback, notificationCallback, this.flag);
                return;
            case 1:
                MediaSession.MediaItemsWithStartPosition mediaItemsWithStartPosition = (MediaSession.MediaItemsWithStartPosition) this.session;
                boolean flag = this.flag;
                MediaSessionImpl$1.a((MediaSessionImpl$1) this.target, mediaItemsWithStartPosition, flag, (MediaSession.ControllerInfo) this.info, (T_2) this.extra);
                return;
            // Kind 2, or any value other than 0 and 1, treats target as the service stub and
            // session as the IMediaController, and passes the flag last.
            default:
                ConnectionRequest connectionRequest = (ConnectionRequest) this.extra;
                MediaSessionManager.RemoteUserInfo remoteUserInfo = (MediaSessionManager.RemoteUserInfo) this.info;
                MediaSessionService.MediaSessionServiceStub.b((MediaSessionService.MediaSessionServiceStub) this.target, (IMediaController) this.session, remoteUserInfo, connectionRequest, this.flag);
                return;
        }
    }
}
