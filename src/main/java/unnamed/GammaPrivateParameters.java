/*
 * Private-key parameters that KeyUtils creates for the third OID, named Gamma.
 */
package unnamed;

public final class GammaPrivateParameters extends KeyParameters {
}
