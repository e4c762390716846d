/*
 * Base for the key classes. The algorithm name and the encoding both come from the KeyParameters
 * in params, and whether the subclass implements PublicKey decides between X.509 and PKCS#8.
 */
package unnamed;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * A key of one family. Public keys encode as X.509, private keys (with their attributes) as PKCS#8.
 */
public abstract class KeyBase implements Key {
    public KeyParameters params;
    public ASN1Set attributes;

    @Override
    public String getAlgorithm() {
        // params must be set first; if it is null this throws NullPointerException, and so does
        // getEncoded, which catches only IOException.
        return params.name;
    }

    @Override
    public String getFormat() {
        return this instanceof PublicKey ? "X.509" : "PKCS#8";
    }

    @Override
    public byte[] getEncoded() {
        try {
            // Only private keys carry attributes into the encoding; public keys ignore them.
            return this instanceof PublicKey ? new SubjectPublicKeyInfo(params.algorithm, params.key).getEncoded()
                    : new org.bouncycastle.asn1.pkcs.PrivateKeyInfo(params.algorithm, params.key, attributes).getEncoded();
        } catch (IOException e) {
            // An encoding failure comes back as null, not as an exception.
            return null;
        }
    }
}
