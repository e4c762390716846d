/*
 * A Runnable that hands one captured visibility value to the owner of a
 * SystemUiVisibilityListener. The call happens on whichever thread runs the task.
 */
package unnamed;

/**
 * Tells the listener's owner the new system UI visibility.
 */
public final class VisibilityChangeTask implements Runnable {
    public final SystemUiVisibilityListener listener;
    public final int visibility;

    public VisibilityChangeTask(SystemUiVisibilityListener listener, int visibility) {
        this.listener = listener;
        this.visibility = visibility;
    }

    @Override
    public final void run() {
        // listener.owner is read when the task runs, not when it is constructed.
        listener.owner.onSystemUiVisibilityChanged(visibility);
    }
}
