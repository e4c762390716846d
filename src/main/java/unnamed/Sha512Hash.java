package unnamed;

import org.bouncycastle.crypto.digests.SHA512Digest;

public final class Sha512Hash extends SHA512Digest {
}
