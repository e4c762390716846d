/*
 * WindowInsetsCompat picks this at SDK 30. Its initMarker is read by WindowInsetsCompat's static
 * block for SDK 30 to 33.
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsImpl30 extends InsetsImpl29 {
    public static int initMarker;

    public InsetsImpl30(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
