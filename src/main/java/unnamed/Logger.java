package unnamed;

import android.util.Log;

/**
 * fail throws IllegalArgumentException with the message; warn and wtf only log and return.
 */
public final class Logger {
    private static final String TAG = "unnamed";

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void wtf(String message, Object state) {
        Log.wtf(TAG, message + state);
    }
}
