/*
 * A public key that KeyBase encodes as X.509, with an extra ParameterSpecs field.
 */
package unnamed;

public final class ZetaPublicKey extends KeyBase implements java.security.PublicKey {
    public ParameterSpecs spec;
}
