/*
 * Receives a raw system UI visibility value, as VisibilityChangeTask passes it on.
 */
package unnamed;

public interface SystemUiController {
    void onSystemUiVisibilityChanged(int visibility);
}
