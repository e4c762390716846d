package unnamed;

import org.bouncycastle.util.Arrays;

public final class MiscUtils {
    public static int hashLongs(long[] a, int n) {
        return Arrays.hashCode(a, 0, n);
    }
}
