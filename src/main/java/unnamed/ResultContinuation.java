/*
 * Carries the resume result and label for a suspended ResultSource.getData call. Once resumed, it
 * sets label's sign bit and re-enters getData with null, zero and null arguments and itself as
 * continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public final ResultSource owner;
    public Object result;
    public int label;

    public ResultContinuation(ResultSource resultSource, Continuation continuation) {
        super(continuation);
        this.owner = resultSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.getData(null, 0L, null, this);
    }
}
