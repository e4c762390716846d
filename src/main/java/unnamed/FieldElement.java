/*
 * An abstract base with no state or code that declares the operations of a field element. It has
 * queries for size, integer value, zero, one and the low bit, plus arithmetic that returns
 * FieldElement results. BinaryFieldElementBase extends it with trace and half-trace for
 * characteristic two.
 */
package unnamed;

import java.math.BigInteger;

/**
 * A field element: the operations BinaryField233Element implements.
 */
public abstract class FieldElement {
    public abstract int getFieldSize();

    public abstract BigInteger toBigInteger();

    public abstract boolean isZero();

    public abstract boolean isOne();

    public abstract boolean testBitZero();

    public abstract FieldElement add(FieldElement b);

    public abstract FieldElement addOne();

    public abstract FieldElement negate();

    public abstract FieldElement multiply(FieldElement b);

    public abstract FieldElement divide(FieldElement b);

    public abstract FieldElement square();

    public abstract FieldElement squareN(int numSquares);

    public abstract FieldElement invert();

    public abstract FieldElement sqrt();

    public abstract FieldElement addMultiply(FieldElement b, FieldElement x, FieldElement y);

    public abstract FieldElement multiplyAddSub(FieldElement b, FieldElement x, FieldElement y);

    public abstract FieldElement squarePlusProduct(FieldElement x, FieldElement y);
}
