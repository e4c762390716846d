/*
 * Implements a suspend call that yields the thread once and then returns the frame it was given.
 * The frame is kept in a ResumeContinuation across the suspension.
 * ResumeContinuation.invokeSuspend re-enters resume with null arguments, which is why the frame is
 * read back from the state.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.YieldKt;

public final class SuspendFunctions {
    /**
     * Yields the thread once and returns frame (extra is not used); ResumeContinuation is the
     * state machine.
     */
    public static Object resume(CoroutineFrame frame, Object extra, Continuation completion) {
        ResumeContinuation state;
        // A set top bit in stateBits marks a re-entry after invokeSuspend; clearing it leaves the
        // plain state number.
        if (completion instanceof ResumeContinuation && (((ResumeContinuation) completion).stateBits & Integer.MIN_VALUE) != 0) {
            state = (ResumeContinuation) completion;
            state.stateBits -= Integer.MIN_VALUE;
        } else {
            state = new ResumeContinuation(completion);
        }
        if (state.stateBits == 0) {
            // The frame is saved before yielding because the re-entry passes null for it.
            state.parentFrame = frame;
            state.stateBits = 1;
            // If yield does not suspend, the original frame is returned straight away.
            if (YieldKt.yield(state) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        } else {
            ResultKt.throwOnFailure(state.result);
            // The frame argument is null on re-entry, so the saved one is restored.
            frame = state.parentFrame;
        }
        return frame;
    }
}
