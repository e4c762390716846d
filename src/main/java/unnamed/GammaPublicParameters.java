/*
 * Public-key parameters that KeyUtils creates for the third OID, named Gamma.
 */
package unnamed;

public final class GammaPublicParameters extends KeyParameters {
}
