/*
 * Implements a suspend call that waits ms milliseconds with delay and then returns Unit. It keeps
 * its resume point in a ResultContinuation.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.DelayKt;

public final class ResultSource {
    /**
     * Suspends for ms milliseconds (key and extra are not used); ResultContinuation is the state
     * machine.
     */
    public final Object getData(Object key, long ms, Object extra, Continuation completion) {
        ResultContinuation frame;
        // A ResultContinuation whose label has the top bit set is treated as this call being
        // resumed. The bit is cleared so that label holds only the state number.
        if (completion instanceof ResultContinuation && (((ResultContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (ResultContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new ResultContinuation(this, completion);
        }
        // State 0 is the first entry. label moves to 1 before delay, so a later resume takes the
        // else branch.
        if (frame.label == 0) {
            frame.label = 1;
            // If delay completes without suspending, control falls through and Unit is returned at
            // once.
            if (DelayKt.delay(ms, frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        } else {
            // On resume this rethrows any failure held in result, such as a cancellation during
            // the wait.
            ResultKt.throwOnFailure(frame.result);
        }
        return Unit.INSTANCE;
    }
}
