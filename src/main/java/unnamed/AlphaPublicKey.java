/*
 * A final java.security public key built on KeyBase, adding no members.
 */
package unnamed;

public final class AlphaPublicKey extends KeyBase implements java.security.PublicKey {
}
