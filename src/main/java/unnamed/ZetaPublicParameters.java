/*
 * Public-key parameters that KeyUtils creates for the sixth OID, named Zeta.
 */
package unnamed;

public final class ZetaPublicParameters extends KeyParameters {
}
