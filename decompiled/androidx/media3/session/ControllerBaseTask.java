/*
 * Holds an int and a callback task for deferred delivery to a MediaControllerImplBase, choosing
 * between delivering the task itself and delivering its result.
 */
package androidx.media3.session;

// classId selects which deferred call run() performs.
public final class ControllerBaseTask implements MediaControllerStub.ControllerTask {
    public final int classId;
    public final int number;
    public final callback.SessionCallbackTask callbackTask;

    public ControllerBaseTask(int number, callback.SessionCallbackTask callbackTask, int classId) {
        this.classId = classId;
        this.number = number;
        this.callbackTask = callbackTask;
    }

    @Override
    public final void run(MediaControllerImplBase mediaControllerImplBase) {
        // classId 0 delivers the task; every other value, not only 1, takes the result path.
        switch (this.classId) {
            case 0:
                MediaControllerStub.deliverCallbackTask(this.number, this.callbackTask, mediaControllerImplBase);
                return;
            default:
                MediaControllerStub.deliverCallbackTaskResult(this.number, this.callbackTask, mediaControllerImplBase);
                return;
        }
    }
}
