/*
 * Runtime implementation of the Protobuf annotation holding a field's tag and integer encoding;
 * ProtobufDataEncoder reads both from a field's annotation map to build wire keys.
 */
package proto;

public final class ProtobufConfig implements Protobuf {
    public final int tag;
    public final IntEncoding intEncoding;

    public ProtobufConfig(int tag, IntEncoding intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    @Override
    public Class annotationType() {
        return Protobuf.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Protobuf)) {
            return false;
        }
        final Protobuf other = (Protobuf) o;
        return (this.tag == ((ProtobufConfig) other).tag) && (this.intEncoding.equals(((ProtobufConfig) other).intEncoding));
    }

    @Override
    public int hashCode() {
        // Combines the tag and intEncoding hashes with fixed constants, so configs equal by tag
        // and encoding hash alike.
        return (14552422 ^ this.tag) + (this.intEncoding.hashCode() ^ 2041407134);
    }

    @Override
    public String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(" +
                "tag=" + tag +
                "intEncoding=" + intEncoding +
                ')';
    }
}
