// Stand-in for the Flutter embedding's AccessibilityBridge: with no accessibility service on, it
// consumes no hover event.
package io.flutter.view;

import android.view.MotionEvent;

public class AccessibilityBridge {
    public boolean onAccessibilityHoverEvent(MotionEvent event, boolean ignorePlatformViews) {
        return false;
    }
}
