/*
 * A final KeyBase private key with no fields or methods of its own.
 */
package unnamed;

public final class GammaPrivateKey extends KeyBase implements java.security.PrivateKey {
}
