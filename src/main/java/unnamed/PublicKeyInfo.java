/*
 * The decoded form of an X.509 SubjectPublicKeyInfo. fromEncoded builds it from DER bytes, and
 * KeyUtils.createKeyParameters reads its algorithm and key.
 */
package unnamed;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * An X.509 SubjectPublicKeyInfo: the algorithm and the bits of the key.
 */
public final class PublicKeyInfo {
    public final Asn1Algorithm algorithm;
    public final byte[] key;

    public PublicKeyInfo(Asn1Algorithm algorithm, byte[] key) {
        this.algorithm = algorithm;
        this.key = key;
    }

    public static PublicKeyInfo fromEncoded(byte[] encoded) {
        SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(encoded);
        // getOctets returns the bit string's bytes without the leading unused-bits count.
        return new PublicKeyInfo(Asn1Algorithm.getInstance(info.getAlgorithm()), info.getPublicKeyData().getOctets());
    }
}
