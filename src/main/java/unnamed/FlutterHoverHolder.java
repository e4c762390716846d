/*
 * Holds one mutable reference to a Flutter AccessibilityBridge, null until it is assigned.
 */
package unnamed;

import io.flutter.view.AccessibilityBridge;

public final class FlutterHoverHolder {
    public AccessibilityBridge bridge;
}
