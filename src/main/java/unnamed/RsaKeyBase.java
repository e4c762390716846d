package unnamed;

import java.math.BigInteger;
import org.bouncycastle.crypto.params.RSAKeyParameters;

public class RsaKeyBase extends RSAKeyParameters {
    public RsaKeyBase(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
        super(isPrivate, modulus, exponent);
    }
}
