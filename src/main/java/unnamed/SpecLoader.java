/*
 * Holds a single static int field and has no behaviour.
 */
package unnamed;

public final class SpecLoader {
    public static int initMarker;
}
