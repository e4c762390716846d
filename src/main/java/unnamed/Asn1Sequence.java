package unnamed;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DLSequence;

public final class Asn1Sequence extends DLSequence {
    public Asn1Sequence(ASN1Encodable[] elements) {
        super(elements);
    }

    public static Asn1Sequence getInstance(Object obj) {
        return new Asn1Sequence(ASN1Sequence.getInstance(obj).toArray());
    }
}
