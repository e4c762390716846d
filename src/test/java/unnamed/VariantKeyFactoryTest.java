/*
 * Checks VariantKeyFactory for each of the seven families, indexed 0 to 6 in KeyUtils.OIDS and
 * NAMES, using small X.509 and PKCS#8 encodings built with Bouncy Castle. Each factory must
 * rebuild its own keys from their encodings and re-encode them to identical bytes. It must hand
 * its own keys back unchanged. It must reject the other key type, a neighbouring family's
 * encoding, junk bytes and foreign keys. A second test pins the exact DER bytes of two small
 * structures.
 */
package unnamed;

import static org.junit.Assert.*;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.*;
import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class VariantKeyFactoryTest {
    private static final ASN1ObjectIdentifier INNER = new ASN1ObjectIdentifier("1.2.3.4");

    // Family 4 (Epsilon) carries a (version, inner algorithm) pair as its algorithm parameters.
    private static AlgorithmIdentifier alg(int v) {
        return new AlgorithmIdentifier(KeyUtils.OIDS[v], v == 4 ? new DERSequence(new ASN1Integer(0), new AlgorithmIdentifier(INNER)) : null);
    }

    private static byte[] x509(int v) throws Exception {
        // Key bytes {1, v} differ for each family.
        return new SubjectPublicKeyInfo(alg(v), new byte[]{1, (byte) v}).getEncoded();
    }

    private static byte[] pkcs8(int v) throws Exception {
        // The attribute set holds v, so each private encoding is distinct per family.
        return new org.bouncycastle.asn1.pkcs.PrivateKeyInfo(alg(v), new byte[]{2, (byte) v}, new DERSet(new ASN1Integer(v))).getEncoded();
    }

    @Test
    public void eachFamilyTakesOnlyItsOwnEncodingsAndKeys() throws Exception {
        for (int v = 0; v < 7; v++) {
            VariantKeyFactory f = new VariantKeyFactory(v);
            // w is the next family, wrapping 6 round to 0, and serves as the foreign family.
            int w = (v + 1) % 7;
            PublicKey pub = f.engineGeneratePublic(new X509EncodedKeySpec(x509(v)));
            PrivateKey priv = f.engineGeneratePrivate(new PKCS8EncodedKeySpec(pkcs8(v)));
            assertEquals(KeyUtils.NAMES[v] + "PublicKey", pub.getClass().getSimpleName());
            assertEquals(KeyUtils.NAMES[v] + "PrivateKey", priv.getClass().getSimpleName());
            // Asking for the key spec re-encodes to exactly the bytes the key was built from.
            assertArrayEquals(x509(v), ((X509EncodedKeySpec) f.engineGetKeySpec(pub, X509EncodedKeySpec.class)).getEncoded());
            assertArrayEquals(pkcs8(v), ((PKCS8EncodedKeySpec) f.engineGetKeySpec(priv, PKCS8EncodedKeySpec.class)).getEncoded());
            // Keys of this family pass through translation as the same object.
            assertSame(pub, f.engineTranslateKey(pub));
            assertSame(priv, f.engineTranslateKey(priv));
            if (v == 4) {
                assertEquals(INNER, ((EpsilonPublicKey) pub).algorithm);
                assertEquals(INNER, ((EpsilonPrivateKey) priv).algorithm);
            }
            // A public key must not come from a PKCS#8 spec, from another family's X.509, or from
            // the single byte 5, which is not DER.
            for (KeySpec bad : new KeySpec[]{new PKCS8EncodedKeySpec(pkcs8(v)), new X509EncodedKeySpec(x509(w)), new X509EncodedKeySpec(new byte[]{5})}) {
                assertThrows(InvalidKeySpecException.class, () -> f.engineGeneratePublic(bad));
            }
            for (KeySpec bad : new KeySpec[]{new X509EncodedKeySpec(x509(v)), new PKCS8EncodedKeySpec(pkcs8(w)), new PKCS8EncodedKeySpec(new byte[]{5})}) {
                assertThrows(InvalidKeySpecException.class, () -> f.engineGeneratePrivate(bad));
            }
            assertThrows(InvalidKeySpecException.class, () -> f.engineGetKeySpec(pub, PKCS8EncodedKeySpec.class));
            assertThrows(InvalidKeySpecException.class, () -> f.engineGetKeySpec(priv, X509EncodedKeySpec.class));
            // A key from the neighbouring family makes getKeySpec fail with
            // InvalidKeySpecException and translation fail with InvalidKeyException.
            Key foreign = new VariantKeyFactory(w).engineGeneratePublic(new X509EncodedKeySpec(x509(w)));
            assertThrows(InvalidKeySpecException.class, () -> f.engineGetKeySpec(foreign, X509EncodedKeySpec.class));
            assertThrows(InvalidKeyException.class, () -> f.engineTranslateKey(foreign));
        }
    }

    @Test
    public void sequencesEncodeAsDer() throws Exception {
        DerSequenceHolder h = new DerSequenceHolder();
        h.first = new byte[]{1};
        h.second = new byte[]{2, 3};
        // 30 07 is a SEQUENCE of 7 bytes: 04 01 01 is the octet string {1}, and 04 02 02 03 is {2,
        // 3}.
        assertEquals("300704010104020203", Hex.toHexString(h.getEncoded()));
        assertEquals("300a020100300506032a0304", Hex.toHexString(new AlgorithmPairAsn1(new Asn1Algorithm(INNER, null)).getEncoded()));
    }
}
