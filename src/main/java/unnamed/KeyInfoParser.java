/*
 * Turns decoded X.509 or PKCS#8 key info into Java keys; either method may throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

public interface KeyInfoParser {
    PublicKey parsePublicKey(PublicKeyInfo keyInfo) throws IOException;

    PrivateKey parsePrivateKey(PrivateKeyInfo keyInfo) throws IOException;
}
