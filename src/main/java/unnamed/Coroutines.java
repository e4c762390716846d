package unnamed;

import kotlin.jvm.internal.Intrinsics;
import org.bouncycastle.math.raw.Interleave;

/**
 * Bit interleaving of the binary-field code and the Kotlin intrinsics the Java files call.
 */
public final class Coroutines {
    public static void expandBits(int n, long[] x, long[] zz) {
        Interleave.expand64To128(x, 0, n, zz, 0);
    }

    public static long unshuffle(long x) {
        return Interleave.unshuffle(x);
    }

    public static boolean areEqual(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
