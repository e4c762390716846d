package unnamed;

/**
 * The decoded key of one family: its algorithm, the key octets and the family name.
 */
public class KeyParameters {
    public Asn1Algorithm algorithm;
    public byte[] key;
    public String name;
}
