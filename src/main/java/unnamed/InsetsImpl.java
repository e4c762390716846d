/*
 * Holds the platform insets behind a WindowInsetsCompat. Two instances compare and hash by those
 * insets alone, so the host plays no part in equality.
 */
package unnamed;

import android.view.WindowInsets;

import java.util.Objects;

/**
 * The base insets implementation behind WindowInsetsCompat; equal when the platform insets are equal.
 */
public class InsetsImpl {
    /**
     * WindowInsetsCompat's static block reads this below SDK 30, which loads this class; the value
     * read is not used.
     */
    public static int initMarker;

    public final WindowInsetsCompat host;
    public final WindowInsets insets;

    public InsetsImpl(WindowInsetsCompat host) {
        // Without platform insets, equals matches only other instances whose insets are also null,
        // and hashCode is 0.
        this(host, null);
    }

    public InsetsImpl(WindowInsetsCompat host, WindowInsets insets) {
        this.host = host;
        this.insets = insets;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof InsetsImpl && Objects.equals(insets, ((InsetsImpl) obj).insets);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(insets);
    }
}
