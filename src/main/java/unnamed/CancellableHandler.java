/*
 * Links a coroutine job to a JobState. Completion or cancellation of the job is forwarded to
 * JobState.complete. A single close handler is stored in JobState's CLOSE_HANDLER slot by
 * compare-and-set, moving the slot either from null to the handler, or from CLOSED_MARKER to
 * INVOKED_MARKER, in which case the handler runs at once with the job's state.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobCancellationException;

public final class CancellableHandler extends AbstractJob implements Cancellable, Completion {

    public final JobState job;

    public CancellableHandler(final Job parent, final JobState job) {
        super(parent, true);
        this.job = job;
    }

    @Override
    public final void onCancelled(final Throwable cause, final boolean idempotentStart) {
        // A cancel cause that the JobState did not accept goes to the context's coroutine
        // exception handler, unless idempotentStart is set.
        if (!job.complete(cause, false) && !idempotentStart) {
            CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), cause);
        }
    }

    @Override
    public final void onCompleted(Object value) {
        job.complete(null, false);
    }

    public final void setHandler(CancelHandler handler) {
        AtomicReferenceFieldUpdater updater = JobState.CLOSE_HANDLER;
        // This loop keeps trying while the slot still reads null; once another value is seen, the
        // code below decides what to do with it.
        do {
            if (updater.compareAndSet(job, null, handler)) {
                return;
            }
        } while (updater.get(job) == null);
        Object state;
        while (true) {
            // If the job has already closed, the marker is swapped for INVOKED_MARKER before the
            // handler is called, so among concurrent registrations only the one whose swap
            // succeeds runs its handler.
            state = updater.get(job);
            StateMarker closed = JobStates.CLOSED_MARKER;
            if (state != closed) {
                break;
            }
            StateMarker invoked = JobStates.INVOKED_MARKER;
            do {
                if (updater.compareAndSet(job, closed, invoked)) {
                    handler.handle(job.getState());
                    return;
                }
            } while (updater.get(job) == closed);
        }
        // Any other value means a handler already occupies the slot, and this handler is dropped
        // with a log message.
        if (state == JobStates.INVOKED_MARKER) {
            Logger.warn("Another handler was already registered and successfully invoked");
            return;
        }
        Logger.wtf("Another handler is already registered: ", state);
    }

    @Override
    public final void cancel(CancellationException cause) {
        if (isCompleted()) {
            return;
        } else {
            // A null cause is replaced with a JobCancellationException carrying this job's
            // cancellation message.
            cancelWith(cause != null ? cause : new JobCancellationException(cancellationExceptionMessage(), null, this));
        }
    }

    @Override
    public final Object prepareResult(final Object result) {
        return job.prepareResult(result);
    }

    @Override
    public final void cancelWith(CancellationException cause) {
        // The JobState is completed with the cause before the job itself is cancelled.
        job.complete(cause, true);
        cancelInternal(cause);
    }
}
