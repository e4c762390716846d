package unnamed;

import java.math.BigInteger;
import org.bouncycastle.math.raw.Nat;

public final class CommonUtils {
    public static long[] toLongArray(int bits, BigInteger x) {
        return Nat.fromBigInteger64(bits, x);
    }
}
