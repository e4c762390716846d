/*
 * A final KeyBase private key carrying a public algorithm object identifier field.
 */
package unnamed;

public final class EpsilonPrivateKey extends KeyBase implements java.security.PrivateKey {
    public org.bouncycastle.asn1.ASN1ObjectIdentifier algorithm;
}
