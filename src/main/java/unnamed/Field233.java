package unnamed;

import org.bouncycastle.math.ec.custom.sec.SecT233Field;

/**
 * Arithmetic on limbs of GF(2^233), from BouncyCastle's SecT233Field.
 */
public final class Field233 extends SecT233Field {
    public static void multiplyExt(long[] x, long[] y, long[] zz) {
        implMultiply(x, y, zz);
    }

    public static void squareN(int n, long[] x, long[] z) {
        squareN(x, n, z);
    }
}
