package unnamed;

import org.bouncycastle.asn1.DEROctetString;

public final class BytesElement extends DEROctetString {
    public BytesElement(byte[] contents) {
        super(contents);
    }
}
