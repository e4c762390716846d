package unnamed;

import org.bouncycastle.crypto.digests.SHA256Digest;

public final class Sha256Hash extends SHA256Digest {
}
