package unnamed;

import java.math.BigInteger;

/**
 * A field element: the operations BinaryField233Element implements.
 */
public abstract class TaskRunner {
    public abstract int getFieldSize();

    public abstract BigInteger toBigInteger();

    public abstract boolean isZero();

    public abstract boolean isOne();

    public abstract boolean testBitZero();

    public abstract TaskRunner add(TaskRunner b);

    public abstract TaskRunner addOne();

    public abstract TaskRunner negate();

    public abstract TaskRunner multiply(TaskRunner b);

    public abstract TaskRunner divide(TaskRunner b);

    public abstract TaskRunner square();

    public abstract TaskRunner squareN(int numSquares);

    public abstract TaskRunner invert();

    public abstract TaskRunner sqrt();

    public abstract TaskRunner addMultiply(TaskRunner b, TaskRunner x, TaskRunner y);

    public abstract TaskRunner multiplyAddSub(TaskRunner b, TaskRunner x, TaskRunner y);

    public abstract TaskRunner squarePlusProduct(TaskRunner x, TaskRunner y);
}
