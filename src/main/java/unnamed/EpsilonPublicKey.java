/*
 * A final KeyBase public key carrying a public algorithm object identifier field.
 */
package unnamed;

public final class EpsilonPublicKey extends KeyBase implements java.security.PublicKey {
    public org.bouncycastle.asn1.ASN1ObjectIdentifier algorithm;
}
