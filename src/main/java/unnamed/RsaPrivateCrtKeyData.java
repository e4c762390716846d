package unnamed;

import java.math.BigInteger;

public final class RsaPrivateCrtKeyData extends RsaKeyBase {
    public BigInteger privateExponent;
    public BigInteger primeP;
    public BigInteger primeQ;
    public BigInteger primeExponentP;
    public BigInteger primeExponentQ;
    public BigInteger modulus;

    public RsaPrivateCrtKeyData(boolean z, BigInteger bigInteger, BigInteger bigInteger2) {
        super(z, bigInteger, bigInteger2);
    }

    /**
     * The base destroy runs first, then the references to the CRT values held here are dropped.
     * Synchronized so it cannot interleave with other synchronized calls.
     */
    @Override
    public final synchronized void destroy() {
        super.destroy();
        this.primeP = null;
        this.primeQ = null;
        this.primeExponentP = null;
        this.primeExponentQ = null;
        this.modulus = null;
    }
}
