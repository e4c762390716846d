package unnamed;

/**
 * What JobState's close-handler slot holds after the close: CLOSED when no handler was there yet,
 * INVOKED once a handler has run.
 */
public final class JobStates {
    public static final StateMarker CLOSED_MARKER = new StateMarker();
    public static final StateMarker INVOKED_MARKER = new StateMarker();
}
