package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * The Kotlin intrinsics the Java files call.
 */
public final class Coroutines {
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
