/*
 * Implements a java.security key factory whose key family is fixed by the variant given at
 * construction. Encoded PKCS#8 or X.509 bytes are parsed into PrivateKeyInfo or PublicKeyInfo and
 * handed to parsePrivateKey or parsePublicKey. Those methods create the variant's key object and
 * fill it with parameters from the matching parameter factory. engineGetKeySpec goes the other way
 * by re-encoding a key of this variant, and engineTranslateKey accepts only keys that already
 * belong to it. Every method switches on the same variant field, so one factory never mixes
 * families.
 */
package unnamed;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import org.bouncycastle.asn1.ASN1Primitive;

public final class VariantKeyFactory extends KeyFactorySpi implements KeyInfoParser {
    /**
     * Chooses the family for every method: 0 Alpha, 1 Beta, 2 Gamma, 3 Delta, 4 Epsilon, 5 Zeta,
     * and any other value, negatives included, Eta. The field is final, so an instance serves one
     * family for its lifetime.
     */
    public final int variant;

    public VariantKeyFactory(int variant) {
        this.variant = variant;
    }

    /**
     * Creates an empty public key object for this variant and fills its params from a parameter
     * factory, casting the result to the variant's parameter type. If the factory returns
     * parameters of another type, the cast throws ClassCastException, which the engine methods
     * turn into InvalidKeySpecException.
     */
    @Override
    public final PublicKey parsePublicKey(PublicKeyInfo keyInfo) throws IOException {
        switch (this.variant) {
            case 0:
                AlphaPublicKey alphaKey = new AlphaPublicKey();
                alphaKey.params = (AlphaPublicParameters) PublicKeyFactory.createKeyParameters(keyInfo);
                return alphaKey;
            case 1:
                BetaPublicKey betaKey = new BetaPublicKey();
                // Variants 1, 5 and the default case use ExtendedPublicKeyFactory, while 0, 2, 3
                // and 4 use PublicKeyFactory.
                betaKey.params = (BetaPublicParameters) ExtendedPublicKeyFactory.createKeyParameters(keyInfo);
                return betaKey;
            case 2:
                GammaPublicKey gammaKey = new GammaPublicKey();
                gammaKey.params = (GammaPublicParameters) PublicKeyFactory.createKeyParameters(keyInfo);
                return gammaKey;
            case 3:
                DeltaPublicKey deltaKey = new DeltaPublicKey();
                deltaKey.params = (DeltaPublicParameters) PublicKeyFactory.createKeyParameters(keyInfo);
                return deltaKey;
            case 4:
                EpsilonPublicKey epsilonKey = new EpsilonPublicKey();
                // Epsilon keys also record an identifier, decoded through AlgorithmPairAsn1 from
                // the algorithm parameters of keyInfo, alongside the key parameters.
                epsilonKey.algorithm = AlgorithmPairAsn1.fromObject(keyInfo.algorithm.parameters).parameters.identifier;
                epsilonKey.params = (EpsilonPublicParameters) PublicKeyFactory.createKeyParameters(keyInfo);
                return epsilonKey;
            case 5:
                ZetaPublicKey zetaKey = new ZetaPublicKey();
                zetaKey.params = (ZetaPublicParameters) ExtendedPublicKeyFactory.createKeyParameters(keyInfo);
                // Zeta and Eta keys carry a named parameter set: the name from the decoded
                // parameters is looked up in ParameterSpecs and stored as spec.
                String zetaName = zetaKey.params.name;
                // reading the field initializes SpecLoader before the lookup
                int zetaMarker = SpecLoader.initMarker;
                zetaKey.spec = ParameterSpecs.forName(zetaName);
                return zetaKey;
            // Any variant outside 0 to 5 lands here, so a value such as 9 builds Eta keys rather
            // than failing.
            default:
                EtaPublicKey etaKey = new EtaPublicKey();
                etaKey.params = (EtaPublicParameters) ExtendedPublicKeyFactory.createKeyParameters(keyInfo);
                String etaName = etaKey.params.name;
                // reading the field initializes SpecLoader before the lookup
                int etaMarker = SpecLoader.initMarker;
                etaKey.spec = ParameterSpecs.forName(etaName);
                return etaKey;
        }
    }

    /**
     * Mirrors parsePublicKey for PKCS#8 input. Each branch copies keyInfo.attributes onto the new
     * key before filling its params, so the attributes travel with the key. The factories split as
     * on the public side: ExtendedPrivateKeyFactory for 1, 5 and the default case, and KeyUtils
     * for the rest.
     */
    @Override
    public final PrivateKey parsePrivateKey(PrivateKeyInfo keyInfo) throws IOException {
        switch (this.variant) {
            case 0:
                AlphaPrivateKey alphaKey = new AlphaPrivateKey();
                alphaKey.attributes = keyInfo.attributes;
                alphaKey.params = (AlphaPrivateParameters) KeyUtils.createPrivateKeyParameters(keyInfo);
                return alphaKey;
            case 1:
                BetaPrivateKey betaKey = new BetaPrivateKey();
                betaKey.attributes = keyInfo.attributes;
                betaKey.params = (BetaPrivateParameters) ExtendedPrivateKeyFactory.createPrivateKeyParameters(keyInfo);
                return betaKey;
            case 2:
                GammaPrivateKey gammaKey = new GammaPrivateKey();
                gammaKey.attributes = keyInfo.attributes;
                gammaKey.params = (GammaPrivateParameters) KeyUtils.createPrivateKeyParameters(keyInfo);
                return gammaKey;
            case 3:
                DeltaPrivateKey deltaKey = new DeltaPrivateKey();
                deltaKey.attributes = keyInfo.attributes;
                deltaKey.params = (DeltaPrivateParameters) KeyUtils.createPrivateKeyParameters(keyInfo);
                return deltaKey;
            case 4:
                EpsilonPrivateKey epsilonKey = new EpsilonPrivateKey();
                epsilonKey.attributes = keyInfo.attributes;
                // Same identifier extraction as the public Epsilon branch, taken here from the
                // private key's algorithm parameters.
                epsilonKey.algorithm = AlgorithmPairAsn1.fromObject(keyInfo.algorithm.parameters).parameters.identifier;
                epsilonKey.params = (EpsilonPrivateParameters) KeyUtils.createPrivateKeyParameters(keyInfo);
                return epsilonKey;
            case 5:
                ZetaPrivateKey zetaKey = new ZetaPrivateKey();
                zetaKey.attributes = keyInfo.attributes;
                zetaKey.params = (ZetaPrivateParameters) ExtendedPrivateKeyFactory.createPrivateKeyParameters(keyInfo);
                String zetaName = zetaKey.params.name;
                // reading the field initializes SpecLoader before the lookup
                int zetaMarker = SpecLoader.initMarker;
                // The parameter-set name is still resolved through ParameterSpecs.forName, as on
                // the public path, but the returned spec is not assigned to the private key; the
                // default branch below does the same.
                ParameterSpecs.forName(zetaName);
                return zetaKey;
            default:
                EtaPrivateKey etaKey = new EtaPrivateKey();
                etaKey.attributes = keyInfo.attributes;
                etaKey.params = (EtaPrivateParameters) ExtendedPrivateKeyFactory.createPrivateKeyParameters(keyInfo);
                String etaName = etaKey.params.name;
                // reading the field initializes SpecLoader before the lookup
                int etaMarker = SpecLoader.initMarker;
                ParameterSpecs.forName(etaName);
                return etaKey;
        }
    }

    /**
     * Every variant accepts only PKCS8EncodedKeySpec. The encoded bytes are parsed by Bouncy
     * Castle's ASN1Primitive.fromByteArray, wrapped as PrivateKeyInfo and passed to
     * parsePrivateKey. Branches differ in message case and in how failures are wrapped: 0, 2, 3
     * and 4 keep only the caught exception's text, 1 attaches it as cause, and 5 and the default
     * case use KeyUtils.keySpecException with the cause.
     */
    @Override // java.security.KeyFactorySpi
    public final PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
        switch (this.variant) {
            case 0:
                // A null keySpec fails this instanceof test and then throws NullPointerException
                // from getClass while the message is built.
                if (!(keySpec instanceof PKCS8EncodedKeySpec)) {
                    throw new InvalidKeySpecException("Unsupported key specification: " + keySpec.getClass() + ".");
                }
                try {
                    // Catching Exception turns every parse failure into InvalidKeySpecException,
                    // including IOException from malformed DER and ClassCastException from the
                    // casts in parsePrivateKey. The cases never fall through because each branch
                    // returns or throws.
                    return parsePrivateKey(PrivateKeyInfo.fromAsn1(ASN1Primitive.fromByteArray(((PKCS8EncodedKeySpec) keySpec).getEncoded())));
                } catch (Exception e) {
                    throw new InvalidKeySpecException(e.toString());
                }
            case 1:
                if (!(keySpec instanceof PKCS8EncodedKeySpec)) {
                    throw new InvalidKeySpecException("unsupported key specification: " + keySpec.getClass() + ".");
                }
                try {
                    return parsePrivateKey(PrivateKeyInfo.fromAsn1(ASN1Primitive.fromByteArray(((PKCS8EncodedKeySpec) keySpec).getEncoded())));
                } catch (Exception e) {
                    throw new InvalidKeySpecException(e.toString(), e);
                }
            case 2:
                if (!(keySpec instanceof PKCS8EncodedKeySpec)) {
                    throw new InvalidKeySpecException("Unsupported key specification: " + keySpec.getClass() + ".");
                }
                try {
                    return parsePrivateKey(PrivateKeyInfo.fromAsn1(ASN1Primitive.fromByteArray(((PKCS8EncodedKeySpec) keySpec).getEncoded())));
                } catch (Exception e) {
                    throw new InvalidKeySpecException(e.toString());
                }
            case 3:
                if (!(keySpec instanceof PKCS8EncodedKeySpec)) {
                    throw new InvalidKeySpecException("Unsupported key specification: " + keySpec.getClass() + ".");
                }
                try {
                    return parsePrivateKey(PrivateKeyInfo.fromAsn1(ASN1Primitive.fromByteArray(((PKCS8EncodedKeySpec) keySpec).getEncoded())));
                } catch (Exception e) {
                    throw new InvalidKeySpecException(e.toString());
                }
            case 4:
                if (!(keySpec instanceof PKCS8EncodedKeySpec)) {
                    throw new InvalidKeySpecException("Unsupported key specification: " + keySpec.getClass() + ".");
                }
                try {
                    return parsePrivateKey(PrivateKeyInfo.fromAsn1(ASN1Primitive.fromByteArray(((PKCS8EncodedKeySpec) keySpec).getEncoded())));
                } catch (Exception e) {
                    throw new InvalidKeySpecException(e.toString());
                }
            case 5:
                if (!(keySpec instanceof PKCS8EncodedKeySpec)) {
                    throw new InvalidKeySpecException("unsupported key specification: " + keySpec.getClass() + ".");
                }
                try {
                    return parsePrivateKey(PrivateKeyInfo.fromAsn1(ASN1Primitive.fromByteArray(((PKCS8EncodedKeySpec) keySpec).getEncoded())));
                } catch (Exception e) {
                    // KeyUtils.keySpecException returns the exception that is thrown here,
                    // carrying both the message and the cause.
                    throw KeyUtils.keySpecException(e.toString(), e);
                }
            default:
                if (!(keySpec instanceof PKCS8EncodedKeySpec)) {
                    throw new InvalidKeySpecException("unsupported key specification: " + keySpec.getClass() + ".");
                }
                try {
                    return parsePrivateKey(PrivateKeyInfo.fromAsn1(ASN1Primitive.fromByteArray(((PKCS8EncodedKeySpec) keySpec).getEncoded())));
                } catch (Exception e) {
                    throw KeyUtils.keySpecException(e.toString(), e);
                }
        }
    }

    /**
     * Public counterpart of engineGeneratePrivate, limited to X509EncodedKeySpec. The bytes go to
     * PublicKeyInfo.fromEncoded and then to parsePublicKey, and the result is kept in publicKey
     * and returned after the switch rather than from inside each case.
     */
    @Override // java.security.KeyFactorySpi
    public final PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
        // Stays null unless an X.509 branch parses successfully.
        PublicKey publicKey = null;
        switch (this.variant) {
            case 0:
                if (!(keySpec instanceof X509EncodedKeySpec)) {
                    // Other spec types, null included, go to Failures.unknownSpec with this
                    // prefix. The break that follows leaves publicKey null if that call returns.
                    Failures.unknownSpec("Unknown key specification: ", keySpec);
                    break;
                } else {
                    try {
                        // Public encodings go straight through PublicKeyInfo.fromEncoded, while
                        // the private path first parses an ASN1Primitive.
                        publicKey = parsePublicKey(PublicKeyInfo.fromEncoded(((X509EncodedKeySpec) keySpec).getEncoded()));
                        // Each successful branch breaks out here, so parsing never falls into the
                        // next case.
                        break;
                    } catch (Exception e) {
                        throw new InvalidKeySpecException(e.toString());
                    }
                }
            case 1:
                if (!(keySpec instanceof X509EncodedKeySpec)) {
                    Failures.unknownSpec("unknown key specification: ", keySpec);
                    break;
                } else {
                    try {
                        publicKey = parsePublicKey(PublicKeyInfo.fromEncoded(((X509EncodedKeySpec) keySpec).getEncoded()));
                        break;
                    } catch (Exception e) {
                        // Variant 1 keeps the caught exception as cause, while 0, 2, 3 and 4 pass
                        // only its text.
                        throw new InvalidKeySpecException(e.toString(), e);
                    }
                }
            case 2:
                if (!(keySpec instanceof X509EncodedKeySpec)) {
                    Failures.unknownSpec("Unknown key specification: ", keySpec);
                    break;
                } else {
                    try {
                        publicKey = parsePublicKey(PublicKeyInfo.fromEncoded(((X509EncodedKeySpec) keySpec).getEncoded()));
                        break;
                    } catch (Exception e) {
                        throw new InvalidKeySpecException(e.toString());
                    }
                }
            case 3:
                if (!(keySpec instanceof X509EncodedKeySpec)) {
                    Failures.unknownSpec("Unknown key specification: ", keySpec);
                    break;
                } else {
                    try {
                        publicKey = parsePublicKey(PublicKeyInfo.fromEncoded(((X509EncodedKeySpec) keySpec).getEncoded()));
                        break;
                    } catch (Exception e) {
                        throw new InvalidKeySpecException(e.toString());
                    }
                }
            case 4:
                if (!(keySpec instanceof X509EncodedKeySpec)) {
                    Failures.unknownSpec("Unknown key specification: ", keySpec);
                    break;
                } else {
                    try {
                        publicKey = parsePublicKey(PublicKeyInfo.fromEncoded(((X509EncodedKeySpec) keySpec).getEncoded()));
                        break;
                    } catch (Exception e) {
                        throw new InvalidKeySpecException(e.toString());
                    }
                }
            case 5:
                if (!(keySpec instanceof X509EncodedKeySpec)) {
                    Failures.unknownSpec("unknown key specification: ", keySpec);
                    break;
                } else {
                    try {
                        publicKey = parsePublicKey(PublicKeyInfo.fromEncoded(((X509EncodedKeySpec) keySpec).getEncoded()));
                        break;
                    } catch (Exception e) {
                        throw KeyUtils.keySpecException(e.toString(), e);
                    }
                }
            default:
                if (!(keySpec instanceof X509EncodedKeySpec)) {
                    Failures.unknownSpec("unknown key specification: ", keySpec);
                    break;
                } else {
                    try {
                        publicKey = parsePublicKey(PublicKeyInfo.fromEncoded(((X509EncodedKeySpec) keySpec).getEncoded()));
                        break;
                    } catch (Exception e) {
                        throw KeyUtils.keySpecException(e.toString(), e);
                    }
                }
        }
        return publicKey;
    }

    /**
     * Re-encodes a key of this variant from its getEncoded bytes: a private key becomes
     * PKCS8EncodedKeySpec and a public key becomes X509EncodedKeySpec. The test
     * PKCS8EncodedKeySpec.class.isAssignableFrom(cls) requires cls to be that spec class or a
     * subclass, so asking for the general KeySpec interface fails it.
     */
    @Override // java.security.KeyFactorySpi
    public final KeySpec engineGetKeySpec(Key key, Class cls) throws InvalidKeySpecException {
        switch (this.variant) {
            case 0:
                // Worked case for variant 0: an AlphaPrivateKey with cls X509EncodedKeySpec skips
                // the return and reaches the Unknown key specification throw. A GammaPublicKey
                // matches neither Alpha type and gets Unsupported key type instead.
                if (key instanceof AlphaPrivateKey) {
                    if (PKCS8EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new PKCS8EncodedKeySpec(((AlphaPrivateKey) key).getEncoded());
                    }
                } else {
                    if (!(key instanceof AlphaPublicKey)) {
                        // The message is built by StringFormatter.appendClass from the key's
                        // class. A null key fails both instanceof tests and also reaches this
                        // line.
                        throw new InvalidKeySpecException(StringFormatter.appendClass(key, new StringBuilder("Unsupported key type: "), "."));
                    }
                    if (X509EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new X509EncodedKeySpec(((AlphaPublicKey) key).getEncoded());
                    }
                }
                throw new InvalidKeySpecException(StringFormatter.joinClass("Unknown key specification: ", cls, "."));
            case 1:
                if (key instanceof BetaPrivateKey) {
                    if (PKCS8EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new PKCS8EncodedKeySpec(((BetaPrivateKey) key).getEncoded());
                    }
                } else {
                    if (!(key instanceof BetaPublicKey)) {
                        throw new InvalidKeySpecException(StringFormatter.appendClass(key, new StringBuilder("unsupported key type: "), "."));
                    }
                    if (X509EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new X509EncodedKeySpec(((BetaPublicKey) key).getEncoded());
                    }
                }
                throw new InvalidKeySpecException(StringFormatter.joinClass("unknown key specification: ", cls, "."));
            case 2:
                if (key instanceof GammaPrivateKey) {
                    if (PKCS8EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new PKCS8EncodedKeySpec(((GammaPrivateKey) key).getEncoded());
                    }
                } else {
                    if (!(key instanceof GammaPublicKey)) {
                        throw new InvalidKeySpecException(StringFormatter.appendClass(key, new StringBuilder("Unsupported key type: "), "."));
                    }
                    if (X509EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new X509EncodedKeySpec(((GammaPublicKey) key).getEncoded());
                    }
                }
                throw new InvalidKeySpecException(StringFormatter.joinClass("Unknown key specification: ", cls, "."));
            case 3:
                if (key instanceof DeltaPrivateKey) {
                    if (PKCS8EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new PKCS8EncodedKeySpec(((DeltaPrivateKey) key).getEncoded());
                    }
                } else {
                    if (!(key instanceof DeltaPublicKey)) {
                        throw new InvalidKeySpecException(StringFormatter.appendClass(key, new StringBuilder("Unsupported key type: "), "."));
                    }
                    if (X509EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new X509EncodedKeySpec(((DeltaPublicKey) key).getEncoded());
                    }
                }
                throw new InvalidKeySpecException(StringFormatter.joinClass("Unknown key specification: ", cls, "."));
            case 4:
                if (key instanceof EpsilonPrivateKey) {
                    if (PKCS8EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new PKCS8EncodedKeySpec(((EpsilonPrivateKey) key).getEncoded());
                    }
                } else {
                    if (!(key instanceof EpsilonPublicKey)) {
                        throw new InvalidKeySpecException(StringFormatter.appendClass(key, new StringBuilder("Unsupported key type: "), "."));
                    }
                    if (X509EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new X509EncodedKeySpec(((EpsilonPublicKey) key).getEncoded());
                    }
                }
                throw new InvalidKeySpecException(StringFormatter.joinClass("Unknown key specification: ", cls, "."));
            case 5:
                if (key instanceof ZetaPrivateKey) {
                    if (PKCS8EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new PKCS8EncodedKeySpec(((ZetaPrivateKey) key).getEncoded());
                    }
                } else {
                    if (!(key instanceof ZetaPublicKey)) {
                        throw new InvalidKeySpecException(StringFormatter.appendClass(key, new StringBuilder("unsupported key type: "), "."));
                    }
                    if (X509EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new X509EncodedKeySpec(((ZetaPublicKey) key).getEncoded());
                    }
                }
                throw new InvalidKeySpecException(StringFormatter.joinClass("unknown key specification: ", cls, "."));
            default:
                if (key instanceof EtaPrivateKey) {
                    if (PKCS8EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new PKCS8EncodedKeySpec(((EtaPrivateKey) key).getEncoded());
                    }
                } else {
                    if (!(key instanceof EtaPublicKey)) {
                        throw new InvalidKeySpecException(StringFormatter.appendClass(key, new StringBuilder("unsupported key type: "), "."));
                    }
                    if (X509EncodedKeySpec.class.isAssignableFrom(cls)) {
                        return new X509EncodedKeySpec(((EtaPublicKey) key).getEncoded());
                    }
                }
                throw new InvalidKeySpecException(StringFormatter.joinClass("unknown key specification: ", cls, "."));
        }
    }

    /**
     * Accepts only keys already of this variant's private or public class and returns that same
     * object, without converting keys from elsewhere. Anything else, null included, throws
     * InvalidKeyException.
     */
    @Override // java.security.KeyFactorySpi
    public final Key engineTranslateKey(Key key) throws InvalidKeyException {
        switch (this.variant) {
            case 0:
                if (key instanceof AlphaPrivateKey) {
                    // Each accepted type breaks out of the switch, so case 0 never falls into case
                    // 1.
                    break;
                } else {
                    if (key instanceof AlphaPublicKey) {
                        break;
                    } else {
                        throw new InvalidKeyException("Unsupported key type");
                    }
                }
            case 1:
                if (key instanceof BetaPrivateKey) {
                    break;
                } else {
                    if (key instanceof BetaPublicKey) {
                        break;
                    } else {
                        throw new InvalidKeyException("unsupported key type");
                    }
                }
            case 2:
                if (key instanceof GammaPrivateKey) {
                    break;
                } else {
                    if (key instanceof GammaPublicKey) {
                        break;
                    } else {
                        throw new InvalidKeyException("Unsupported key type");
                    }
                }
            case 3:
                if (key instanceof DeltaPrivateKey) {
                    break;
                } else {
                    if (key instanceof DeltaPublicKey) {
                        break;
                    } else {
                        throw new InvalidKeyException("Unsupported key type");
                    }
                }
            case 4:
                if (key instanceof EpsilonPrivateKey) {
                    break;
                } else {
                    if (key instanceof EpsilonPublicKey) {
                        break;
                    } else {
                        throw new InvalidKeyException("Unsupported key type");
                    }
                }
            case 5:
                if (key instanceof ZetaPrivateKey) {
                    break;
                } else {
                    if (key instanceof ZetaPublicKey) {
                        break;
                    } else {
                        throw new InvalidKeyException("unsupported key type");
                    }
                }
            default:
                if (key instanceof EtaPrivateKey) {
                    break;
                } else {
                    if (key instanceof EtaPublicKey) {
                        break;
                    } else {
                        throw new InvalidKeyException("unsupported key type");
                    }
                }
        }
        // Reached only through a break, so the returned key is always one of the accepted types.
        return key;
    }
}
