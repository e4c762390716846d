/*
 * A final KeyBase public key with no fields or methods of its own.
 */
package unnamed;

public final class BetaPublicKey extends KeyBase implements java.security.PublicKey {
}
