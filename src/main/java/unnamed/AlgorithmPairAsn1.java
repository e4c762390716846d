/*
 * Holds a version integer and an algorithm value as an ASN.1 object and encodes them as a
 * two-element sequence, version first. The single-argument algorithm constructor uses the default
 * version. The sequence constructor reads the same order back.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

public final class AlgorithmPairAsn1 extends ASN1Object {
    public final Asn1Algorithm parameters;
    public final Asn1Integer version;

    public AlgorithmPairAsn1(Asn1Algorithm asn1Algorithm) {
        this.version = Asn1Integer.DEFAULT_VERSION;
        this.parameters = asn1Algorithm;
    }

    public AlgorithmPairAsn1(ASN1Sequence asn1Sequence) {
        // Elements are taken by position, so the input must hold the version at index 0 and the
        // algorithm at index 1.
        this.version = Asn1Integer.getInstance(asn1Sequence.getObjectAt(0));
        this.parameters = Asn1Algorithm.getInstance(asn1Sequence.getObjectAt(1));
    }

    /**
     * Returns the same instance when given one, parses any other non-null object as a sequence,
     * and maps null to null.
     */
    public static final AlgorithmPairAsn1 fromObject(Object obj) {
        if (obj instanceof AlgorithmPairAsn1) {
            return (AlgorithmPairAsn1) obj;
        }
        if (obj != null) {
            return new AlgorithmPairAsn1(ASN1Sequence.getInstance(obj));
        }
        return null;
    }

    @Override
    public final ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector asn1Builder = new ASN1EncodableVector();
        asn1Builder.add(this.version);
        asn1Builder.add(this.parameters);
        DerSequence derSequence = new DerSequence(asn1Builder, 0);
        derSequence.contentsLength = -1;
        return derSequence;
    }
}
