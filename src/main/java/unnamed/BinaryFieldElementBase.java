package unnamed;

/**
 * A field element of characteristic 2, which also has a trace and a half-trace.
 */
public abstract class BinaryFieldElementBase extends FieldElement {
    public BinaryFieldElementBase(int tag) {
    }

    public abstract boolean supportsTrace();

    public abstract int trace();

    public abstract FieldElement halfTrace();
}
