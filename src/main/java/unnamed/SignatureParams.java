/*
 * Derives a round count and two byte sizes from a tree count and two flags. The stored values
 * depend only on forsTrees and shortened; useSha256 changes none of them.
 */
package unnamed;

import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA3Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SHAKEDigest;

public final class SignatureParams {
    public final int rounds, totalSize;
    public final int offset;

    public SignatureParams(int forsTrees, boolean useSha256, boolean shortened) {
        if (useSha256) {
            new SHA256Digest();
            new SHA512Digest();
            CryptoServicesRegistrar.getServicesConstraints();
        } else {
            new SHAKEDigest(128);
            new SHA3Digest(256);
            new SHA3Digest(512);
        }

        rounds = shortened ? 12 : 13;

        // Each round contributes 32 bytes per tree. Example: forsTrees 1 with shortened set gives
        // rounds 12 and treeBytes 384, then offset 352 and totalSize 384 + 352 + 64 = 800.
        int treeBytes = rounds * 256 / 8 * forsTrees;

        this.offset = forsTrees * 320 + 32;
        this.totalSize = treeBytes + offset + 64;
    }
}
