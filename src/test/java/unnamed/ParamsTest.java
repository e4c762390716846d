/*
 * Checks that parameter sizes follow the security level and round count, and that destroying an
 * RSA CRT key clears its values.
 */
package unnamed;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.util.Random;
import org.junit.Test;

public class ParamsTest {
    @Test
    public void sizesFollowSecurityLevelAndRounds() {
        // 48 and 72 are two and three times 24, the byte length of 192 bits.
        assertEquals(48, AimerParams.AIMER192S.doubleSize);
        assertEquals(72, AimerParams.AIMER192S.tripleSize);
        // A level of 100 is not a supported level and is rejected.
        assertThrows(IllegalArgumentException.class, () -> new AimerParams("aimer100", 100));
        SignatureParams s = new SignatureParams(2, true, false);
        assertEquals(13, s.rounds);
        assertEquals(672, s.offset);
        assertEquals(1568, s.totalSize);
        // The same level with the other flags set totals 64 bytes less than 1568.
        assertEquals(1504, new SignatureParams(2, false, true).totalSize);
    }

    @Test
    public void rsaDestroyDropsValues() {
        Random r = new Random(1);
        BigInteger p = BigInteger.probablePrime(512, r), q = BigInteger.probablePrime(512, r);
        RsaPrivateCrtKeyData k = new RsaPrivateCrtKeyData(true, p.multiply(q), BigInteger.valueOf(65537));
        k.primeP = k.primeExponentP = p;
        k.primeQ = k.primeExponentQ = q;
        k.modulus = p.multiply(q);
        // destroy() nulls every prime, exponent and modulus field that was set, and marks the key
        // destroyed.
        k.destroy();
        assertTrue(k.isDestroyed());
        assertNull(k.primeP);
        assertNull(k.primeQ);
        assertNull(k.primeExponentP);
        assertNull(k.primeExponentQ);
        assertNull(k.modulus);
    }
}
