/*
 * An ASN1Integer subclass; getInstance parses through ASN1Integer.getInstance and rewraps the
 * value. DEFAULT_VERSION holds zero.
 */
package unnamed;

import java.math.BigInteger;
import org.bouncycastle.asn1.ASN1Integer;

public final class Asn1Integer extends ASN1Integer {
    public static final Asn1Integer DEFAULT_VERSION = new Asn1Integer(BigInteger.ZERO);

    public Asn1Integer(BigInteger value) {
        super(value);
    }

    public static Asn1Integer getInstance(Object obj) {
        return new Asn1Integer(ASN1Integer.getInstance(obj).getValue());
    }
}
