package unnamed;

import android.view.WindowInsets;

public class InsetsImplLegacy extends InsetsImpl {
    public InsetsImplLegacy(s90 host, WindowInsets insets) {
        super(host, insets);
    }
}
