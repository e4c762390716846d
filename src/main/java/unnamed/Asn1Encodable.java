package unnamed;

import org.bouncycastle.asn1.ASN1Object;

public abstract class Asn1Encodable extends ASN1Object {
}
