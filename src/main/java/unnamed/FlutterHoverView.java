/*
 * Extends FlutterView so that hover events go to the holder's accessibility bridge first. The
 * event is consumed when the bridge handles it. With no holder, no bridge, or an unhandled event,
 * the default view handling applies.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import io.flutter.view.AccessibilityBridge;

public final class FlutterHoverView extends FlutterView {
    public FlutterHoverHolder hoverHandler;

    public FlutterHoverView(Context context, int i, int i2, int i3) {
        super(context, i, i2, i3);
    }

    @Override
    public final boolean onHoverEvent(MotionEvent motionEvent) {
        FlutterHoverHolder flutterHoverHolder = this.hoverHandler;
        if (flutterHoverHolder != null) {
            AccessibilityBridge bridge = flutterHoverHolder.bridge;
            if (bridge != null && bridge.onAccessibilityHoverEvent(motionEvent, true)) {
                return true;
            }
        }
        return super.onHoverEvent(motionEvent);
    }
}
