/*
 * Pairs a DisplayMetrics with a per-instance id taken from a shared static counter.
 */
package unnamed;

import android.util.DisplayMetrics;

public final class DisplayInfo
{
    /**
     * Ids start at Integer.MIN_VALUE and rise by one per instance, so the counter wraps after 2^32
     * instances.
     */
    public static int instanceCounter = Integer.MIN_VALUE;

    public final int instanceId = instanceCounter++;

    public final DisplayMetrics metrics;

    public DisplayInfo(DisplayMetrics metrics)
    {
        this.metrics = metrics;
    }
}
