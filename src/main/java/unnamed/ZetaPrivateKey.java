/*
 * A private key that KeyBase encodes as PKCS#8, including its attributes.
 */
package unnamed;

public final class ZetaPrivateKey extends KeyBase implements java.security.PrivateKey {
}
