package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;

/**
 * A kotlinx coroutine job that joins its parent's job.
 */
public abstract class AbstractJob extends AbstractCoroutine<Object> {
    public AbstractJob(CoroutineContext parent, boolean active) {
        super(parent, true, active);
    }
}
