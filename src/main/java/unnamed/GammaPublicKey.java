/*
 * A public key whose KeyBase encoding is an X.509 SubjectPublicKeyInfo.
 */
package unnamed;

public final class GammaPublicKey extends KeyBase implements java.security.PublicKey {
}
