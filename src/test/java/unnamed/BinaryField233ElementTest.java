/*
 * Checks the 233-bit binary field element against the field laws and against Bouncy Castle's
 * SecT233FieldElement. The values are random but seeded, so every run tests the same 20 triples.
 * bc() carries a value over through toBigInteger, so each operation can be compared with the
 * library as a number. A second test pins down which constructor values are rejected and that zero
 * has no inverse.
 */
package unnamed;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.util.Random;
import org.bouncycastle.math.ec.custom.sec.SecT233FieldElement;
import org.junit.Test;

public class BinaryField233ElementTest {
    private final Random rnd = new Random(233);

    private BinaryField233Element el() {
        // BigInteger(233, rnd) is uniform over [0, 2^233), which is exactly the range the
        // constructor accepts.
        return new BinaryField233Element(new BigInteger(233, rnd));
    }

    private static SecT233FieldElement bc(FieldElement e) {
        return new SecT233FieldElement(e.toBigInteger());
    }

    @Test
    public void fieldLawsHoldAndMatchBouncyCastle() {
        FieldElement one = new BinaryField233Element(BigInteger.ONE);
        for (int i = 0; i < 20; i++) {
            BinaryField233Element a = el(), b = el(), c = el();
            assertEquals(one, a.multiply(a.invert()));
            assertEquals(a, a.sqrt().square());
            assertEquals(a.add(b).multiply(c), a.multiply(c).add(b.multiply(c)));
            assertEquals(bc(a).multiply(bc(b)).toBigInteger(), a.multiply(b).toBigInteger());
            assertEquals(bc(a).squarePlusProduct(bc(b), bc(c)).toBigInteger(), a.squarePlusProduct(b, c).toBigInteger());
            // The library's multiplyPlusProduct(b, c, a) computes a·b + c·a, and that result is
            // compared with addMultiply(b, c, a).
            assertEquals(bc(a).multiplyPlusProduct(bc(b), bc(c), bc(a)).toBigInteger(), a.addMultiply(b, c, a).toBigInteger());
            // squarePow(5) squares five times, giving a to the power 32, and squareN(5) must
            // agree.
            assertEquals(bc(a).squarePow(5).toBigInteger(), a.squareN(5).toBigInteger());
            // trace(1) is 1 in GF(2^233), so adding one turns trace 1 into trace 0.
            BinaryField233Element t = a.trace() == 0 ? a : (BinaryField233Element) a.addOne();
            assertEquals(bc(a).trace(), a.trace());
            assertEquals(0, t.trace());
            FieldElement h = t.halfTrace();
            // A half trace h of a trace-0 element t satisfies h² + h = t; no such h exists when
            // the trace is 1, which is why t is forced to trace 0 first.
            assertEquals(t, h.square().add(h));
        }
    }

    @Test
    public void rejectsValuesOutsideTheFieldAndZeroInverse() {
        // 2^233 is one past the largest 233-bit value, so it and any negative value are rejected.
        assertThrows(IllegalArgumentException.class, () -> new BinaryField233Element(BigInteger.ONE.shiftLeft(233)));
        assertThrows(IllegalArgumentException.class, () -> new BinaryField233Element(BigInteger.ONE.negate()));
        assertThrows(IllegalStateException.class, () -> new BinaryField233Element(BigInteger.ZERO).invert());
    }
}
