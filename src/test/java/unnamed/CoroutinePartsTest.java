/*
 * Exercises CancellableHandler and the suspend-function helpers directly from Java. handler()
 * builds a handler over a fresh Job and JobState, and run() blocks on a suspend lambda through
 * runBlocking. The first test checks that a registered handler runs exactly once, whether it was
 * registered before or after the close. It also checks that repeated registrations are logged
 * instead of run. The second test checks that the suspend helpers return the value left in their
 * saved state.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CoroutinePartsTest {
    static CancellableHandler handler() {
        return new CancellableHandler(JobKt.Job(null), new JobState());
    }

    static <T> T run(kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<? super T>, Object> f) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, f);
    }

    @Test
    public void handlerRunsOnceWithTheCloseCause() {
        List<Throwable> seen = new ArrayList<>();
        CancellableHandler before = handler();
        before.setHandler(seen::add);
        // A null cause is turned into a JobCancellationException; the second cancel does not call
        // the handler again, so seen holds one entry.
        before.cancel(null);
        before.cancel(new CancellationException("again"));
        assertEquals(1, seen.size());
        assertTrue(seen.get(0) instanceof JobCancellationException);
        // Registering after the handler already ran only logs a message; seen does not grow, which
        // is why index 1 below holds the next cause.
        before.setHandler(seen::add);
        assertTrue(ShadowLog.getLogsForTag("unnamed").get(0).msg.contains("successfully invoked"));

        CancellableHandler after = handler();
        CancellationException cause = new CancellationException("stop");
        // A handler registered after cancelWith is called at once with that exact cause object.
        after.cancelWith(cause);
        assertTrue(after.isCancelled());
        after.setHandler(seen::add);
        assertSame(cause, seen.get(1));

        CancellableHandler open = handler();
        open.setHandler(seen::add);
        // A second handler on a still-open handler is refused with a log line and never runs.
        open.setHandler(seen::add);
        assertTrue(ShadowLog.getLogsForTag("unnamed").get(1).msg.startsWith("Another handler is already registered: "));
        // Normal completion calls the single handler with null, bringing seen to three.
        open.resumeWith(Unit.INSTANCE);
        assertEquals(3, seen.size());
        assertNull(seen.get(2));
        assertTrue(open.isCompleted());
    }

    @Test
    public void suspendFunctionsResumeFromSavedState() throws Exception {
        CancellableHandler h = handler();
        CancellationException cause = new CancellationException("closed");
        Object closeCause = run((s, c) -> {
            // In runBlocking the launched coroutine runs only once the body suspends in getCursor.
            // It then cancels h with cause and resumes it, so getCursor returns that cause.
            BuildersKt.launch(s, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s2, c2) -> {
                h.cancelWith(cause);
                h.resumeWith(Unit.INSTANCE);
                return Unit.INSTANCE;
            });
            return new CursorSource().getCursor(h, c);
        });
        assertSame(cause, closeCause);

        long start = System.nanoTime();
        // A delay of 50 ms must take at least 50,000,000 ns before getData returns Unit.
        assertSame(Unit.INSTANCE, run((s, c) -> new ResultSource().getData(null, 50L, null, c)));
        assertTrue(System.nanoTime() - start >= 50_000_000L);

        CoroutineFrame frame = new CoroutineFrame() {};
        // resume hands back the frame it was given.
        assertSame(frame, run((s, c) -> SuspendFunctions.resume(frame, null, c)));
    }
}
