/*
 * Captures a browser, an id, a count and library params so that accept() can later receive each
 * MediaBrowser.Listener and forward the stored values, with that listener, to one of two static
 * notifiers on MediaBrowserImplBase.
 */
package androidx.media3.session;

// classId selects which browser listener notification accept() sends.
public final class BrowserListenerTask implements listener.ListenerCallback {
    public final int classId;
    public final MediaBrowserImplBase browser;
    public final String id;
    public final int count;
    public final MediaLibraryService.LibraryParams params;

    public BrowserListenerTask(MediaBrowserImplBase browser, String id, int count, int classId, MediaLibraryService.LibraryParams params) {
        this.classId = classId;
        this.browser = browser;
        this.id = id;
        this.count = count;
        this.params = params;
    }

    @Override
    public final void accept(Object obj) {
        // Only 0 picks the children-changed notifier; every other value falls to the search-result
        // notifier.
        switch (this.classId) {
            case 0:
                MediaBrowserImplBase.notifyChildrenChanged(this.browser, this.id, this.count, this.params, (MediaBrowser.Listener) obj);
                return;
            default:
                MediaBrowserImplBase.notifySearchResultChanged(this.browser, this.id, this.count, this.params, (MediaBrowser.Listener) obj);
                return;
        }
    }
}
