package unnamed;

import org.bouncycastle.crypto.digests.SHA3Digest;

public final class Sha3Hash extends SHA3Digest {
    public Sha3Hash(int bitLength) {
        super(bitLength);
    }
}
