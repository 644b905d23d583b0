/*
 * Deferred call for one of two owners, a MediaNotificationManager or a MediaSessionLegacyStub$1.
 * Its arguments are stored in Object fields and cast back in run. The constructor used sets kind,
 * and run casts each field to the types that constructor accepted.
 */
package androidx.media3.session;

public final class NotificationTask implements Runnable {
    public final int kind;
    /**
     * The field names do not fit every use: for kind 1, session holds a
     * MediaItemsWithStartPosition and item holds a ControllerInfo.
     */
    public final Object target;
    public final Object session;
    public final Object item;
    public final boolean enabled;

    public NotificationTask(MediaNotificationManager target, MediaSession session, MediaNotification item, boolean enabled) {
        this.kind = 0;
        this.target = target;
        this.session = session;
        this.item = item;
        this.enabled = enabled;
    }

    /**
     * Sets kind 1. The boolean comes third here and is also passed third to a, matching this
     * order.
     */
    public NotificationTask(MediaSessionLegacyStub$1 target, MediaSession.MediaItemsWithStartPosition session, boolean enabled, MediaSession.ControllerInfo item) {
        this.kind = 1;
        this.target = target;
        this.session = session;
        this.enabled = enabled;
        this.item = item;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each constructor sets kind together with the fields, so every branch casts to the types
        // that its constructor took.
        switch (this.kind) {
            case 0:
                MediaNotificationManager.b((MediaNotificationManager) this.target, (MediaSession) this.session, (MediaNotification) this.item, this.enabled);
                return;
            default:
                MediaSessionLegacyStub$1.a((MediaSessionLegacyStub$1) this.target, (MediaSession.MediaItemsWithStartPosition) this.session, this.enabled, (MediaSession.ControllerInfo) this.item);
                return;
        }
    }
}
