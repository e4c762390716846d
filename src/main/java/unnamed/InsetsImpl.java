package unnamed;

import android.view.WindowInsets;

import java.util.Objects;

/**
 * The base insets implementation behind s90; equal when the platform insets are equal.
 */
public class InsetsImpl {
    public static int initMarker;

    public final s90 host;
    public final WindowInsets insets;

    public InsetsImpl(s90 host) {
        this(host, null);
    }

    public InsetsImpl(s90 host, WindowInsets insets) {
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
