/*
 * A final KeyBase public key holding a ParameterSpecs field named spec.
 */
package unnamed;

public final class EtaPublicKey extends KeyBase implements java.security.PublicKey {
    public ParameterSpecs spec;
}
