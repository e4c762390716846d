package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.YieldKt;

public final class SuspendFunctions {
    /**
     * Yields the thread once and returns frame (extra is not used); ResultContinuation2 is the
     * state machine.
     */
    public static Object resume(CoroutineFrame frame, Object extra, Continuation completion) {
        ResultContinuation2 state;
        if (completion instanceof ResultContinuation2 && (((ResultContinuation2) completion).stateBits & Integer.MIN_VALUE) != 0) {
            state = (ResultContinuation2) completion;
            state.stateBits -= Integer.MIN_VALUE;
        } else {
            state = new ResultContinuation2(completion);
        }
        if (state.stateBits == 0) {
            state.parentFrame = frame;
            state.stateBits = 1;
            if (YieldKt.yield(state) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        } else {
            ResultKt.throwOnFailure(state.result);
            frame = state.parentFrame;
        }
        return frame;
    }
}
