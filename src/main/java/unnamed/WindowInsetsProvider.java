/*
 * Reads the insets of the context's current window metrics from WindowManager and wraps them in
 * WindowInsetsCompat. getCurrentWindowMetrics requires API level 30 or higher.
 */
package unnamed;

import android.content.Context;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class WindowInsetsProvider {

    public static final WindowInsetsProvider INSTANCE = new WindowInsetsProvider();

    public final WindowInsetsCompat currentWindowInsets(Context context) {
        WindowInsets windowInsets = context.getSystemService(WindowManager.class)
                .getCurrentWindowMetrics().getWindowInsets();
        return new WindowInsetsCompat(windowInsets);
    }
}
