/*
 * Extends RSA key parameters with fields for the private exponent, the two primes, their CRT
 * exponents and a modulus. destroy() holds the instance lock, runs the base destroy first, and
 * then drops the references to the primes, the prime exponents and the modulus field.
 */
package unnamed;

import java.math.BigInteger;
import org.bouncycastle.crypto.params.RSAKeyParameters;

public final class RsaPrivateCrtKeyData extends RSAKeyParameters {
    public BigInteger privateExponent;
    public BigInteger primeP;
    public BigInteger primeQ;
    public BigInteger primeExponentP;
    public BigInteger primeExponentQ;
    public BigInteger modulus;

    public RsaPrivateCrtKeyData(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
        super(isPrivate, modulus, exponent);
    }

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
