/*
 * Defines six named parameter sets, an f and an s variant at each of 128, 192 and 256 security
 * bits, and derives two byte sizes from the bit count. Variants at the same level get identical
 * sizes, because only the bit count feeds the arithmetic.
 */
package unnamed;

public final class AimerParams {
    public static final AimerParams AIMER128F = new AimerParams("aimer128f", 128);
    public static final AimerParams AIMER192F = new AimerParams("aimer192f", 192);
    public static final AimerParams AIMER256F = new AimerParams("aimer256f", 256);

    public static final AimerParams AIMER128S = new AimerParams("aimer128s", 128);
    public static final AimerParams AIMER192S = new AimerParams("aimer192s", 192);
    public static final AimerParams AIMER256S = new AimerParams("aimer256s", 256);

    public final int doubleSize, tripleSize;
    public final String name;

    public AimerParams(String name, int securityBits) {
        this.name = name;
        // Example: 192 bits gives 24 bytes, so doubleSize is 48 and tripleSize is 72.
        int cryptoBytes = securityBits / Byte.SIZE;

        this.doubleSize = 2 * cryptoBytes;
        this.tripleSize = 3 * cryptoBytes;
        // The sizes are assigned before this check. Any other bit count is logged through
        // Logger.fail, and construction then ends with the NullPointerException that throw null
        // raises.
        switch (securityBits) {
            case 128:
            case 192:
            case 256:
                break;
            default:
                Logger.fail(Text.concat("unknown security bits: ", securityBits));
                throw null;
        }
    }
}
