/*
 * The decoded form of a PKCS#8 structure. fromAsn1 lets Bouncy Castle parse the input, then copies
 * out the algorithm, the optional attributes and the raw private-key octets that
 * KeyUtils.createPrivateKeyParameters reads.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1Set;

/**
 * A PKCS#8 PrivateKeyInfo: the algorithm, the optional attributes and the octets of the key.
 */
public final class PrivateKeyInfo {
    public final Asn1Algorithm algorithm;
    /**
     * Null when the encoding has no attributes.
     */
    public final ASN1Set attributes;
    public final byte[] key;

    public PrivateKeyInfo(Asn1Algorithm algorithm, ASN1Set attributes, byte[] key) {
        this.algorithm = algorithm;
        this.attributes = attributes;
        this.key = key;
    }

    public static PrivateKeyInfo fromAsn1(Object obj) {
        org.bouncycastle.asn1.pkcs.PrivateKeyInfo info = org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(obj);
        // getOctets gives the contents of the privateKey OCTET STRING, not the DER wrapper around
        // it.
        return new PrivateKeyInfo(Asn1Algorithm.getInstance(info.getPrivateKeyAlgorithm()), info.getAttributes(), info.getPrivateKey().getOctets());
    }
}
