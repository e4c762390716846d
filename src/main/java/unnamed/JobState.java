package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Closes once, keeping the cause, and runs the close handler set in its slot (see
 * CancellableHandler.setHandler) when it closes.
 */
public final class JobState {
    public static final AtomicReferenceFieldUpdater CLOSE_HANDLER =
            AtomicReferenceFieldUpdater.newUpdater(JobState.class, Object.class, "closeHandler");

    private volatile Object closeHandler;
    private boolean closed;
    private Throwable cause;

    /**
     * Returns false when already closed. A cancel closes the same way as a plain close.
     */
    public boolean complete(Throwable cause, boolean cancel) {
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            this.cause = cause;
        }
        Object handler = CLOSE_HANDLER.getAndUpdate(this,
                h -> h == null ? JobStates.CLOSED_MARKER : JobStates.INVOKED_MARKER);
        if (handler != null) {
            ((CancelHandler) handler).handle(cause);
        }
        return true;
    }

    public synchronized Throwable getState() {
        return cause;
    }

    public Object prepareResult(Object result) {
        return result;
    }
}
