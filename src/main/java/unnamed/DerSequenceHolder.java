/*
 * Encodes two byte arrays as an ASN.1 sequence of two octet strings, in field order. Both public
 * fields start out null and have to be set before toASN1Primitive is called.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;

public final class DerSequenceHolder extends ASN1Object {

    public byte[] first, second;

    @Override
    public final ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DEROctetString(first));
        v.add(new DEROctetString(second));
        DerSequence sequence = new DerSequence(v, 0);
        sequence.contentsLength = -1;
        return sequence;
    }
}
