package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;

public final class DerSequence extends Asn1Object {
    public int contentsLength;

    public DerSequence(ASN1EncodableVector elements, int tag) {
        super(elements);
    }
}
