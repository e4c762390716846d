/*
 * getCursor is written as a raw suspend function. A resumed CursorContinuation arrives with the
 * top bit of label set, and that bit is cleared. At label 0 the function stores the cursor, sets
 * label 1 and returns COROUTINE_SUSPENDED if cursor.join suspends. On resume it rethrows any
 * failure and restores the cursor. Both paths then return the job's state.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CursorSource {
    /**
     * Suspends until the cursor's job completes and returns its close cause; CursorContinuation
     * is the state machine.
     */
    public final Object getCursor(CancellableHandler cursor, Continuation completion) {
        CursorContinuation frame;
        if (completion instanceof CursorContinuation && (((CursorContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (CursorContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new CursorContinuation(this, completion);
        }
        if (frame.label == 0) {
            frame.cursor = cursor;
            frame.label = 1;
            if (cursor.join(frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        } else {
            ResultKt.throwOnFailure(frame.result);
            cursor = frame.cursor;
        }
        return cursor.job.getState();
    }
}
