package unnamed;

/**
 * Runs once when a JobState closes, with the close cause (null for a normal close).
 */
public interface CancelHandler {
    void handle(Throwable cause);
}
