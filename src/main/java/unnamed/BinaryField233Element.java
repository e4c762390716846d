/*
 * Represents elements of a binary field of 233-bit polynomials, stored little-endian in four
 * 64-bit limbs. Arithmetic is delegated to the Field233 multiply, square, squareN, addExt and
 * reduce routines. Additions are limb-wise XORs, while products and squares are first formed in
 * eight-limb unreduced arrays and then reduced back to four limbs. Each operation returns a new
 * element built around a fresh array. The long[] constructor adopts the passed array as is, so
 * callers must not alter that array afterwards.
 */
package unnamed;

import java.math.BigInteger;
import org.bouncycastle.math.raw.Interleave;
import org.bouncycastle.math.raw.Nat;
import org.bouncycastle.math.raw.Nat256;
import org.bouncycastle.util.Arrays;

public final class BinaryField233Element extends BinaryFieldElementBase {
    public final long[] limbs;

    public BinaryField233Element(BigInteger x) {
        super(22);
        // Only integers from 0 up to 2^233 - 1 are accepted. Null, negative or longer values are
        // logged and rejected with the NullPointerException from throw null.
        if (x == null || x.signum() < 0 || x.bitLength() > 233) {
            Logger.fail("x value invalid for SecT233FieldElement");
            throw null;
        }
        this.limbs = Nat.fromBigInteger64(233, x);
    }

    @Override
    public final int getFieldSize() {
        return 233;
    }

    @Override
    public final FieldElement squarePlusProduct(FieldElement x, FieldElement y) {
        // These casts assume both arguments are BinaryField233Element; any other FieldElement type
        // raises ClassCastException.
        long[] xx = ((BinaryField233Element) x).limbs;
        long[] yy = ((BinaryField233Element) y).limbs;

        long[] zz = new long[8];
        long[] tt = new long[8];

        // In characteristic 2, squaring a polynomial only spreads its bits apart, so expand64To128
        // puts the unreduced this^2 in tt. Because zz starts at zero, the add simply copies it.
        Interleave.expand64To128(this.limbs, 0, 4, tt, 0);
        Field233.addExt(zz, tt, zz);
        long[] uu = new long[8];
        // The product x*y is added while both terms are still unreduced, so a single reduce
        // returns this^2 + x*y.
        Field233.multiplyExt(xx, yy, uu);
        Field233.addExt(zz, uu, zz);

        long[] z = new long[4];
        Field233.reduce(zz, z);

        return new BinaryField233Element(z);
    }

    @Override
    public final FieldElement addOne() {
        // Adding one in a binary field flips only the constant bit.
        long z0 = limbs[0] ^ 1;
        long z1 = limbs[1];
        long z2 = limbs[2];
        long z3 = limbs[3];

        return new BinaryField233Element(new long[]{z0, z1, z2, z3});
    }

    @Override
    public final FieldElement halfTrace() {
        long[] t0 = new long[4];
        long[] t1 = new long[8];

        // t0Copy refers to this.limbs itself and is only read, so this element is left unchanged.
        long[] t0Copy = this.limbs;
        Nat256.copy64(t0Copy, t0);
        // i = 1, 3, ..., 231 gives 116 rounds. Each round applies expand64To128 and reduce twice,
        // then adds the original back, so together with the initial copy 117 terms are summed.
        for (int i = 1; i < 233; i += 2) {
            // Each expand-and-reduce pair squares t0, so the two pairs raise it to the fourth
            // power. Adding the input then gives t0 = t0^4 + a, and the loop ends with a + a^4 +
            // a^16 + ... + a^(4^116).
            Interleave.expand64To128(t0, 0, 4, t1, 0);
            Field233.reduce(t1, t0);
            Interleave.expand64To128(t0, 0, 4, t1, 0);
            Field233.reduce(t1, t0);

            t0[0] ^= t0Copy[0];
            t0[1] ^= t0Copy[1];
            t0[2] ^= t0Copy[2];
            t0[3] ^= t0Copy[3];
        }
        return new BinaryField233Element(t0);
    }

    @Override
    public final boolean supportsTrace() {
        return true;
    }

    @Override
    public final FieldElement addMultiply(FieldElement b, FieldElement x, FieldElement y) {
        // Both names compute this*b + x*y, since subtraction equals addition in characteristic 2.
        return multiplyAddSub(b, x, y);
    }

    @Override
    public final FieldElement multiplyAddSub(FieldElement b, FieldElement x, FieldElement y) {

        long[] aa = this.limbs;
        long[] bb = ((BinaryField233Element) b).limbs;
        long[] xx = ((BinaryField233Element) x).limbs;
        long[] yy = ((BinaryField233Element) y).limbs;

        long[] zz = new long[8];
        long[] tt = new long[8];

        // Both products stay unreduced in eight limbs and are XORed before one final reduce,
        // instead of reducing each product separately.
        Field233.multiplyExt(aa, bb, tt);
        Field233.addExt(zz, tt, zz);
        long[] uu = new long[8];
        Field233.multiplyExt(xx, yy, uu);
        Field233.addExt(zz, uu, zz);

        long[] z = new long[4];
        Field233.reduce(zz, z);

        return new BinaryField233Element(z);
    }

    @Override
    public final FieldElement add(FieldElement b) {
        // Addition is limb-wise XOR with no carries.
        long z0 = this.limbs[0] ^ ((BinaryField233Element) b).limbs[0];
        long z1 = this.limbs[1] ^ ((BinaryField233Element) b).limbs[1];
        long z2 = this.limbs[2] ^ ((BinaryField233Element) b).limbs[2];
        long z3 = this.limbs[3] ^ ((BinaryField233Element) b).limbs[3];

        return new BinaryField233Element(new long[]{z0, z1, z2, z3});
    }


    @Override
    public final boolean isZero() {
        return Nat256.isZero64(this.limbs);
    }

    @Override
    public final FieldElement divide(FieldElement b) {
        // Division is multiplication by the inverse, so a zero divisor raises
        // IllegalStateException from invert.
        FieldElement bInv = b.invert();
        return multiply(bInv);
    }


    @Override
    public final boolean isOne() {
        return Nat256.isOne64(this.limbs);
    }


    @Override
    public final FieldElement multiply(FieldElement b) {
        long[] z = new long[4];
        long[] aa = this.limbs;
        long[] bb = ((BinaryField233Element) b).limbs;
        Field233.multiply(aa, bb, z);
        return new BinaryField233Element(z);
    }

    @Override
    public final boolean testBitZero() {
        return (this.limbs[0] & 1) != 0;
    }

    @Override
    public final BigInteger toBigInteger() {
        return Nat256.toBigInteger64(this.limbs);
    }

    @Override
    public final FieldElement negate() {
        // Every element is its own additive inverse in characteristic 2, so negation returns the
        // same object.
        return this;
    }

    @Override
    public final FieldElement square() {
        long[] z = new long[4];
        long[] aa = this.limbs;
        Field233.square(aa, z);

        return new BinaryField233Element(z);
    }

    @Override
    public final FieldElement squareN(int numSquares) {
        // A count below one returns this unchanged rather than a copy.
        if (numSquares < 1) {
            return this;
        }
        long[] z = new long[4];
        long[] aa = this.limbs;
        Field233.squareN(numSquares, aa, z);

        return new BinaryField233Element(z);
    }

    @Override
    public final int trace() {
        // The trace is read from two bits: bit 0 is XORed with bit 159, which is bit 31 of
        // limbs[2]. Example: limbs[0] = 1 and limbs[2] = 1L << 31 give a trace of 0.
        long t0 = this.limbs[0];
        long t1 = this.limbs[2];
        t0 ^= (t1 >>> 31);
        return ((int) t0) & 1;
    }

    /**
     * 计算元素的逆
     * @return 逆元素
     */
    @Override
    public final FieldElement invert() {
        long[] z = new long[4];
        long[] aa = this.limbs;
        // Zero has no inverse, so this check comes before any work.
        if (Nat256.isZero64(aa)) {
            // 如果元素为零，则抛出异常，因为零元素没有逆
            throw new IllegalStateException();
        }

        long[] t0 = new long[4];
        long[] t1 = new long[4];

        // An addition chain builds a^(2^232 - 1). t0 becomes a^3 and then a^7 (three one-bits of
        // exponent), and the squareN and multiply steps below grow the run of one-bits to 6, 7,
        // 14, 28, 29, 58, 116 and finally 232.
        Field233.square(aa, t0);
        Field233.multiply(t0, aa, t0);
        Field233.square(t0, t0);
        Field233.multiply(t0, aa, t0);

        Field233.squareN(3, t0, t1);
        Field233.multiply(t1, t0, t1);
        Field233.square(t1, t1);
        Field233.multiply(t1, aa, t1);
        Field233.squareN(7, t1, t0);
        Field233.multiply(t0, t1, t0);
        Field233.squareN(14, t0, t1);
        Field233.multiply(t1, t0, t1);
        Field233.square(t1, t1);
        Field233.multiply(t1, aa, t1);
        Field233.squareN(29, t1, t0);
        Field233.multiply(t0, t1, t0);
        Field233.squareN(58, t0, t1);
        Field233.multiply(t1, t0, t1);
        Field233.squareN(116, t1, t0);
        Field233.multiply(t0, t1, t0);

        // One last squaring gives a^(2^233 - 2), which equals a^-1 because every nonzero element
        // satisfies a^(2^233 - 1) = 1.
        Field233.square(t0, z);
        return new BinaryField233Element(z);
    }

    /**
     * 平方根算法计算
     * @return 平方根
     */
    @Override
    public final FieldElement sqrt() {
        // Square roots are easy in a characteristic-2 field
        long[] z = new long[4];
        long u0, u1, u2, u3, u5, u6;
        {
            // unshuffle moves each limb's even-indexed bits into its low half and its odd-indexed
            // bits into its high half. u0 and u2 gather the even bits of limbs 0-1 and 2-3, and u1
            // and u3 gather the odd bits.
            long x0 = Interleave.unshuffle(this.limbs[0]), x1 = Interleave.unshuffle(this.limbs[1]);
            u0 = (x0 & 0xFFFFFFFFL) | (x1 << 32);
            u1 = (x0 >>> 32) | (x1 & 0xFFFFFFFF00000000L);

            long x2 = Interleave.unshuffle(this.limbs[2]), x3 = Interleave.unshuffle(this.limbs[3]);
            u2 = (x2 & 0xFFFFFFFFL) | (x3 << 32);
            u3 = (x2 >>> 32) | (x3 & 0xFFFFFFFF00000000L);

            u5 = u3 >>> 27;
            u6 = u3 ^ (u1 >>> 27 | u3 << 37);
            u1 = u1 ^ u1 << 37;
        }
        long[] u = new long[8];
        // The odd-bit words are XORed in at every offset in SQRT_SHIFTS, spread over four
        // consecutive words of u. The negative shift counts rely on Java using only the low six
        // bits of a long shift count, so >>> -bit acts as >>> (64 - bit). None of the listed
        // offsets is a multiple of 64, so no such shift becomes a shift by zero.
        for (int i = 0; i < SQRT_SHIFTS.length; ++i) {
            int shift = SQRT_SHIFTS[i];
            int word = shift >>> 6;
            int bit = shift & 0x3F;
            u[word] ^= u1 << bit;
            u[word + 1] ^= (u6 << bit) | (u1 >>> -bit);
            u[word + 2] ^= (u5 << bit) | (u6 >>> -bit);
            u[word + 3] ^= u5 >>> -bit;
        }
        Field233.reduce(u, z);

        // The even-indexed bits need no reduction and are XORed into the low two limbs after
        // reduce.
        z[0] ^= u0;
        z[1] ^= u2;
        return new BinaryField233Element(z);
    }

    @Override
    public final boolean equals(Object o) {
        // Equality compares all four limbs and holds only between instances of this class.
        if (o == this) {
            return true;
        }
        if (!(o instanceof BinaryField233Element)) {
            return false;
        }
        BinaryField233Element other = (BinaryField233Element) o;
        return Nat256.eq64(this.limbs, other.limbs);
    }

    @Override
    public final int hashCode() {
        // The hash covers the same four limbs that equals compares, which keeps the two
        // consistent.
        return Arrays.hashCode(this.limbs, 0, 4) ^ 0x238dda;
    }


    /**
     * Each offset is split by sqrt into a word index (shift >>> 6) and a bit within that word
     * (shift & 0x3F); for example, 117 gives word 1, bit 53.
     */
    private static final int[] SQRT_SHIFTS = {32, 117, 191};

    public BinaryField233Element(long[] limbs) {
        super(22);
        this.limbs = limbs;
    }
}
