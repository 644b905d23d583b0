package video.render;

import task.TaskExecutor;

import util.Holder;

import values.Values;

public final class VideoSurfaceRenderer extends BaseRenderer {

    /**
     * These public fields start at zero or false and can be changed by any caller.
     */
    public int state;
    public boolean isTouchEventIntercepted;
    public boolean isActive;
    public int counter;
    /**
     * Each renderer creates its own holders; the final references are never reassigned, though
     * their contents may change.
     */
    public final Holder initialHolder = new Holder(Values.INITIAL);
    public final Holder sizedHolder = new Holder(4);

    /**
     * Creates an instance that passes the given {@link TaskExecutor} to the base renderer.
     *
     * @param frameProcessingTaskExecutor The {@link TaskExecutor} handed to the base renderer.
     */
    public VideoSurfaceRenderer(
            TaskExecutor frameProcessingTaskExecutor) {
        super(frameProcessingTaskExecutor);
    }
}
