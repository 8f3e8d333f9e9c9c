/*
 * Lets a value encoder write exactly one string or boolean for the field chosen by
 * ProtobufDataEncoder.encodeObject, forwarding it to the parent with that call's skipDefault
 * setting.
 */
package proto;

import java.io.IOException;

public final class ValueEncoderContext implements a9.g_2 {
    public final ProtobufDataEncoder parent;
    public boolean written = false;
    public a9.c_2 fieldDescriptor;
    public boolean ignoreDefault = false;

    public ValueEncoderContext(ProtobufDataEncoder parent) {
        this.parent = parent;
    }

    @Override
    public a9.g_2 e(String value) throws IOException {
        // encodeObject resets written before each use; a second write in the same call throws
        // a9.b_2.
        if (this.written) {
            throw new a9.b_2(
                    "Cannot encode a second value in the ValueEncoderContext");
        }
        this.written = true;
        this.parent.encodeObject(this.fieldDescriptor, value, this.ignoreDefault);
        return this;
    }

    @Override
    public a9.g_2 g(boolean value) throws IOException {
        if (this.written) {
            throw new a9.b_2(
                    "Cannot encode a second value in the ValueEncoderContext");
        }
        this.written = true;
        // Booleans are written as int 1 or 0 through encodeInt.
        this.parent.encodeInt(this.fieldDescriptor, value ? 1 : 0, this.ignoreDefault);
        return this;
    }
}
