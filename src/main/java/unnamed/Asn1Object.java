package unnamed;

import java.io.IOException;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

public class Asn1Object extends DERSequence {
    public Asn1Object(ASN1EncodableVector elements) {
        super(elements);
    }

    public static ASN1Primitive fromBytes(byte[] data) throws IOException {
        return ASN1Primitive.fromByteArray(data);
    }
}
