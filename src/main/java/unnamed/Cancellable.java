/*
 * One method cancels the implementer, taking the cancellation cause as its argument.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface Cancellable {
    void cancelWith(CancellationException cause);
}
