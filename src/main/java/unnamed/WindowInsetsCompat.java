/*
 * Wraps platform WindowInsets in an implementation object chosen by SDK level at construction,
 * with separate classes for 34 and up, 31 to 33, 30, 29, 28 and older. Equality and hashing
 * delegate to that object.
 */
package unnamed;

import android.os.Build;
import android.view.WindowInsets;

import java.util.Objects;

public final class WindowInsetsCompat {
    public final InsetsImpl impl;

    static {
        // reading the static field initializes the implementation class for this SDK level
        int i;
        // Only InsetsImpl34, InsetsImpl30 or InsetsImpl is touched here, so the classes for 31, 29
        // and 28 are first loaded when the constructor creates one.
        if (Build.VERSION.SDK_INT >= 34) {
            i = InsetsImpl34.initMarker;
        } else if (Build.VERSION.SDK_INT >= 30) {
            i = InsetsImpl30.initMarker;
        } else {
            i = InsetsImpl.initMarker;
        }
    }

    public WindowInsetsCompat(WindowInsets platformInsets) {
        int i = Build.VERSION.SDK_INT;
        if (i >= 34) {
            this.impl = new InsetsImpl34(this, platformInsets);
        } else if (i >= 31) {
            this.impl = new InsetsImpl31(this, platformInsets);
        } else if (i >= 30) {
            this.impl = new InsetsImpl30(this, platformInsets);
        } else if (i >= 29) {
            this.impl = new InsetsImpl29(this, platformInsets);
        } else if (i >= 28) {
            this.impl = new InsetsImpl28(this, platformInsets);
        } else {
            this.impl = new InsetsImplLegacy(this, platformInsets);
        }
    }

    public static WindowInsetsCompat toCompat(WindowInsets platformInsets) {
        // requireNonNull makes a null argument fail here with NullPointerException before any
        // implementation is built.
        return new WindowInsetsCompat(Objects.requireNonNull(platformInsets));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsCompat)) {
            return false;
        }
        return Objects.equals(this.impl, ((WindowInsetsCompat) obj).impl);
    }

    @Override
    public final int hashCode() {
        return this.impl == null ? 0 : this.impl.hashCode();
    }

    /**
     * Builds a wrapper around a plain InsetsImpl with no platform insets, whatever the SDK level.
     */
    public WindowInsetsCompat() {
        this.impl = new InsetsImpl(this);
    }
}
