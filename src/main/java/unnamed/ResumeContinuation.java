/*
 * Serves as the continuation frame for SuspendFunctions.resume.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public Object result;
    public CoroutineFrame parentFrame;
    public int stateBits;

    public ResumeContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // When resumed, the frame stores the result and sets the top bit of stateBits to mark
        // re-entry. It then calls resume again with itself as the frame.
        this.stateBits |= Integer.MIN_VALUE;
        return SuspendFunctions.resume(null, null, this);
    }
}
