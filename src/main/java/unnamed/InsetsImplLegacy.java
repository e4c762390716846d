/*
 * WindowInsetsCompat picks this below SDK 28, and it is the root of the versioned chain above
 * InsetsImpl.
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsImplLegacy extends InsetsImpl {
    public InsetsImplLegacy(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
