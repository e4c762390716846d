/*
 * WindowInsetsCompat picks this at SDK 34 and up, and its static block reads initMarker to load
 * the class.
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsImpl34 extends InsetsImpl31 {
    public static int initMarker;

    public InsetsImpl34(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
