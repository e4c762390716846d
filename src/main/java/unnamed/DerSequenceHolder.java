package unnamed;

public final class DerSequenceHolder extends Asn1Encodable {

    public byte[] first, second;

    @Override
    public final Asn1Object toASN1Primitive() {
        // Encodes first, then second, as a two-element sequence in that order.
        Asn1Builder v = new Asn1Builder();
        v.add(new BytesElement(first));
        v.add(new BytesElement(second));
        DerSequence sequence = new DerSequence(v, 0);
        sequence.contentsLength = -1;
        return sequence;
    }
}
