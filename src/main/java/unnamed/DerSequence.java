/*
 * A DERSequence subclass built from an ASN1EncodableVector, with a public contentsLength field.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;

public final class DerSequence extends DERSequence {
    public int contentsLength;

    public DerSequence(ASN1EncodableVector elements, int tag) {
        super(elements);
    }
}
