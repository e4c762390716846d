/*
 * An AlgorithmIdentifier that also exposes its object identifier and parameters as public final
 * fields. getInstance accepts whatever BouncyCastle's AlgorithmIdentifier.getInstance parses, then
 * copies both parts into a new instance.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public final class Asn1Algorithm extends AlgorithmIdentifier {
    public final ASN1ObjectIdentifier identifier;
    public final ASN1Encodable parameters;

    public Asn1Algorithm(ASN1ObjectIdentifier identifier, ASN1Encodable parameters) {
        super(identifier, parameters);
        this.identifier = identifier;
        this.parameters = parameters;
    }

    public static Asn1Algorithm getInstance(Object obj) {
        AlgorithmIdentifier a = AlgorithmIdentifier.getInstance(obj);
        return new Asn1Algorithm(a.getAlgorithm(), a.getParameters());
    }
}
