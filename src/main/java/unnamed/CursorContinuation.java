package unnamed;

public final class CursorContinuation extends ContinuationImpl2 {
    public final CursorSource source;
    public CancellableHandler cursor;
    public Object result;
    public int label;

    public CursorContinuation(CursorSource cursorSource, ContinuationImpl2 continuation) {
        super(continuation);
        this.source = cursorSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume, letting getCursor reuse this object, including its saved
        // cursor, rather than begin again.
        this.label |= Integer.MIN_VALUE;
        return this.source.getCursor(null, this);
    }
}
