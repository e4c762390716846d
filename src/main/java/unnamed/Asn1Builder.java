package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;

public final class Asn1Builder extends ASN1EncodableVector {
}
