/*
 * Private-key parameters that KeyUtils creates for the sixth OID, named Zeta.
 */
package unnamed;

public final class ZetaPrivateParameters extends KeyParameters {
}
