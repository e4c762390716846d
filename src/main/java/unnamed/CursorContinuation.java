/*
 * Holds the suspended state of a CursorSource.getCursor call: the saved cursor, the resume result
 * and the label. On resume, it marks label's sign bit and re-enters getCursor with null and itself
 * as continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CursorContinuation extends ContinuationImpl {
    public final CursorSource source;
    public CancellableHandler cursor;
    public Object result;
    public int label;

    public CursorContinuation(CursorSource cursorSource, Continuation continuation) {
        super(continuation);
        this.source = cursorSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.source.getCursor(null, this);
    }
}
