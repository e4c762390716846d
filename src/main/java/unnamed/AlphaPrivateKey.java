/*
 * A final java.security private key built on KeyBase, adding no members.
 */
package unnamed;

public final class AlphaPrivateKey extends KeyBase implements java.security.PrivateKey {
}
