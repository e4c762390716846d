/*
 * Maps a key's algorithm OID to one of seven families. The OID's position in OIDS picks the name
 * from NAMES and the constructor from PUBLIC or PRIVATE, so all four arrays must keep the same
 * order and length. The new parameters object receives the algorithm, the key bytes and the family
 * name. An OID that is not in OIDS throws IOException.
 */
package unnamed;

import java.io.IOException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.function.Supplier;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Builds the parameters of the family whose OID the key's algorithm names. The families' own OIDs
 * are not in the sources; these stand in for them under the example arc 2.999.
 */
public class KeyUtils {
    public static final String[] NAMES = {"Alpha", "Beta", "Gamma", "Delta", "Epsilon", "Zeta", "Eta"};
    /**
     * Sized from NAMES, so each name gets an OID; PUBLIC and PRIVATE are listed separately and
     * must stay aligned with NAMES.
     */
    public static final ASN1ObjectIdentifier[] OIDS = new ASN1ObjectIdentifier[NAMES.length];

    static {
        for (int i = 0; i < OIDS.length; i++) {
            // Entry i gets arc i + 1: index 0 (Alpha) is 2.999.1 and index 6 (Eta) is 2.999.7.
            OIDS[i] = new ASN1ObjectIdentifier("2.999." + (i + 1));
        }
    }

    @SuppressWarnings("unchecked")
    private static final Supplier<KeyParameters>[] PUBLIC = new Supplier[]{AlphaPublicParameters::new,
            BetaPublicParameters::new, GammaPublicParameters::new, DeltaPublicParameters::new,
            EpsilonPublicParameters::new, ZetaPublicParameters::new, EtaPublicParameters::new};
    @SuppressWarnings("unchecked")
    private static final Supplier<KeyParameters>[] PRIVATE = new Supplier[]{AlphaPrivateParameters::new,
            BetaPrivateParameters::new, GammaPrivateParameters::new, DeltaPrivateParameters::new,
            EpsilonPrivateParameters::new, ZetaPrivateParameters::new, EtaPrivateParameters::new};

    public static KeyParameters createKeyParameters(PublicKeyInfo keyInfo) throws IOException {
        return create(PUBLIC, keyInfo.algorithm, keyInfo.key);
    }

    public static KeyParameters createPrivateKeyParameters(PrivateKeyInfo keyInfo) throws IOException {
        return create(PRIVATE, keyInfo.algorithm, keyInfo.key);
    }

    private static KeyParameters create(Supplier<KeyParameters>[] family, Asn1Algorithm algorithm, byte[] key) throws IOException {
        // A linear search using ASN1ObjectIdentifier.equals. For example, identifier 2.999.3 gives
        // i = 2, which yields Gamma parameters named Gamma.
        int i = Arrays.asList(OIDS).indexOf(algorithm.identifier);
        if (i < 0) {
            throw new IOException("unknown key algorithm: " + algorithm.identifier);
        }
        // Each call builds a new instance, so two calls never return the same parameters object.
        KeyParameters params = family[i].get();
        params.algorithm = algorithm;
        // The key array is stored as given, without a copy.
        params.key = key;
        params.name = NAMES[i];
        return params;
    }

    /**
     * Builds the exception but does not throw it; the caller throws it.
     */
    public static InvalidKeySpecException keySpecException(String message, Throwable cause) {
        return new InvalidKeySpecException(message, cause);
    }
}
