package unnamed;

import org.bouncycastle.crypto.digests.SHAKEDigest;

public final class ShakeHash extends SHAKEDigest {
    public ShakeHash(int bitLength, int tag) {
        super(bitLength);
    }
}
