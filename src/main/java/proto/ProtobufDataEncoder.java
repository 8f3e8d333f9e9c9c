/*
 * Writes objects in protocol buffer wire format to an output stream, keying each field as tag << 3
 * | wireType from the Protobuf config its descriptor carries. encodeObject dispatches on the
 * value's type to strings, bytes, numbers, collections, maps, registered object or value encoders,
 * enums, or the fallback encoder. Nested messages go through encodeNested, which first runs the
 * encoder against a CountingOutputStream to learn the length, then writes key and length and runs
 * it again on the real stream. The out field is therefore shared, swapped state that must be
 * restored. Default values are skipped when skipDefault is set.
 */
package proto;

import app.tasks2.l_2;

import com.google.android.gms.internal.ads.bo0;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class ProtobufDataEncoder implements a9.e_2 {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final a9.c_2 MAP_KEY_FIELD;

    public static final a9.c_2 MAP_VALUE_FIELD;

    public static final c9.a_2 tagIntEncoder;

    static {
        l_2 keyBuilder = a9.c_2.a("key");
        bo0 keyConfig = bo0.h();
        keyConfig.z = 1;
        keyBuilder.j(keyConfig.g());
        MAP_KEY_FIELD = keyBuilder.c();
        l_2 valueBuilder = a9.c_2.a("value");
        bo0 valueConfig = bo0.h();
        valueConfig.z = 2;
        valueBuilder.j(valueConfig.g());
        MAP_VALUE_FIELD = valueBuilder.c();
        tagIntEncoder = new c9.a_2(1);
    }

    /**
     * Current destination; encodeNested swaps it for a counting stream during the sizing pass and
     * restores it afterwards.
     */
    public OutputStream out;
    /**
     * Encoders keyed by exact runtime class; subclasses are not matched because the lookup uses
     * obj.getClass().
     */
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final a9.d_2 fallbackEncoder;
    /**
     * One shared context reused for every value-encoder call, reset in encodeObject before each
     * use.
     */
    public final ValueEncoderContext valueContext = new ValueEncoderContext(this);

    public ProtobufDataEncoder(ByteArrayOutputStream out, Map objectEncoders, Map valueEncoders, a9.d_2 fallbackEncoder) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * Throws a9.b_2 when the field's annotation map has no Protobuf entry, so every encoded field
     * must carry one.
     */
    public static int tagOf(a9.c_2 field) {
        final Protobuf protobuf = (Protobuf) field.b.get(Protobuf.class);
        if (protobuf != null) {
            return ((ProtobufConfig) protobuf).tag;
        } else {
            throw new a9.b_2("Field has no @Protobuf config");
        }
    }

    @Override
    public a9.e_2 a(a9.c_2 field, int value) throws IOException {
        // The interface methods a, b, c, d and f all pass skipDefault true, so zero or false
        // values write nothing at all.
        encodeInt(field, value, true);
        return this;
    }

    @Override
    public a9.e_2 b(a9.c_2 field, long value) throws IOException {
        encodeLong(field, value, true);
        return this;
    }

    @Override
    public a9.e_2 c(a9.c_2 field, double value) throws IOException {
        encodeDouble(field, value, true);
        return this;
    }

    @Override
    public a9.e_2 d(a9.c_2 field, boolean value) throws IOException {
        encodeInt(field, value ? 1 : 0, true);
        return this;
    }

    public void encodeDouble(a9.c_2 field, double value, boolean skipDefault) throws IOException {
        if (skipDefault && (value == 0)) {
            return;
        }
        // Wire type 1 marks a 64-bit fixed value; e.g. tag 3 gives key 3 << 3 | 1 = 25, followed
        // by the eight little-endian bytes of the double.
        this.writeVarint32(tagOf(field) << 3 | 1);
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN).putDouble(value);
        this.out.write(buffer.array());
    }

    @Override
    public a9.e_2 f(a9.c_2 field, Object value) throws IOException {
        encodeObject(field, value, true);
        return this;
    }

    public void encodeInt(a9.c_2 field, int value, boolean skipDefault) throws IOException {
        if (skipDefault && (value == 0)) {
            return;
        }
        final Protobuf protobuf = (Protobuf) field.b.get(Protobuf.class);
        if (protobuf == null) {
            throw new a9.b_2("Field has no @Protobuf config");
        }
        // Ordinal 0 writes a plain varint, 1 a zigzag varint and 2 four fixed little-endian bytes
        // under wire type 5; any other ordinal writes nothing.
        switch (((ProtobufConfig) protobuf).intEncoding.ordinal()) {
            case 0:
                this.writeVarint32(((ProtobufConfig) protobuf).tag << 3);
                // A negative int is passed to writeVarint32 as is, and its unsigned shift emits
                // five bytes, e.g. -1 gives ff ff ff ff 0f.
                this.writeVarint32(value);
                return;
            case 1:
                // zigzag-encoded varint
                this.writeVarint32(((ProtobufConfig) protobuf).tag << 3);
                // Zigzag maps signed to unsigned so small magnitudes stay short: 0 gives 0, -1
                // gives 1, 1 gives 2, -2 gives 3.
                this.writeVarint32(value << 1 ^ value >> 31);
                return;
            case 2:
                this.writeVarint32(((ProtobufConfig) protobuf).tag << 3 | 5);
                ByteBuffer buffer = ByteBuffer.allocate(4);
                buffer.order(ByteOrder.LITTLE_ENDIAN).putInt(value);
                this.out.write(buffer.array());
                return;
            default:
                break;
        }
    }

    public void encodeLong(a9.c_2 field, long value, boolean skipDefault) throws IOException {
        if (skipDefault && (value == 0)) {
            return;
        }
        final Protobuf protobuf = (Protobuf) field.b.get(Protobuf.class);
        if (protobuf == null) {
            throw new a9.b_2("Field has no @Protobuf config");
        }
        switch (((ProtobufConfig) protobuf).intEncoding.ordinal()) {
            case 0:
                this.writeVarint32(((ProtobufConfig) protobuf).tag << 3);
                this.writeVarint64(value);
                return;
            case 1:
                // zigzag-encoded varint
                this.writeVarint32(((ProtobufConfig) protobuf).tag << 3);
                // In 64-bit zigzag, value >> 63 is all ones for negatives, so -3 becomes 5 and 3
                // becomes 6.
                this.writeVarint64(value >> 63 ^ value << 1);
                return;
            case 2:
                this.writeVarint32(((ProtobufConfig) protobuf).tag << 3 | 1);
                ByteBuffer buffer = ByteBuffer.allocate(8);
                buffer.order(ByteOrder.LITTLE_ENDIAN).putLong(value);
                this.out.write(buffer.array());
                return;
            default:
                break;
        }
    }

    public void encodeObject(a9.c_2 field, Object obj, boolean skipDefault) throws IOException {
        if (obj == null) {
            return;
        }

        if (obj instanceof CharSequence) {
            CharSequence string = (CharSequence) obj;
            if (skipDefault && string.length() == 0) {
                return;
            }
            // Strings use wire type 2: key, UTF-8 byte length as a varint, then the bytes; e.g.
            // "héllo" is 6 bytes because é takes two.
            this.writeVarint32(tagOf(field) << 3 | 2);
            final byte[] bytes = string.toString().getBytes(UTF_8);
            this.writeVarint32(bytes.length);
            this.out.write(bytes);
            return;
        } else if (obj instanceof Collection) {
            final Iterator it = ((Collection) obj).iterator();
            while (it.hasNext()) {
                final Object nested = it.next();
                // Each element is written as its own field with the same tag, with skipDefault off
                // so zero or empty elements still appear.
                this.encodeObject(field, nested, false);
            }
            return;
        } else if (obj instanceof Map) {
            final Iterator it = ((Map) obj).entrySet().iterator();
            while (it.hasNext()) {
                final Map.Entry entry = (Map.Entry) it.next();
                // Each entry becomes a length-delimited nested message under the map field's tag,
                // encoded by tagIntEncoder.
                this.encodeNested(tagIntEncoder, field, entry, false);
            }
            return;
        } else if (obj instanceof Double) {
            this.encodeDouble(field, (double) ((Double) obj).doubleValue(), skipDefault);
            return;
        } else if (obj instanceof Float) {
            float number = (Float) obj;
            if (skipDefault && number == 0) {
                return;
            }
            this.writeVarint32(tagOf(field) << 3 | 5);
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN).putFloat(number);
            this.out.write(buffer.array());
            return;
        } else if (obj instanceof Number) {
            this.encodeLong(field, ((Number) obj).longValue(), skipDefault);
            return;
        } else if (obj instanceof Boolean) {
            this.encodeInt(field, (Boolean) obj ? 1 : 0, skipDefault);
            return;
        } else if (obj instanceof byte[]) {
            byte[] array = (byte[]) obj;
            if (skipDefault && array.length == 0) {
                return;
            }
            this.writeVarint32(tagOf(field) << 3 | 2);
            this.writeVarint32(array.length);
            this.out.write(array);
            return;
        } else {
            // Checks run in order: registered object encoder, value encoder, ProtoEnum, Enum, then
            // fallback; the first match wins.
            final a9.d_2 nestedEncoder = (a9.d_2) this.objectEncoders.get(obj.getClass());
            if (nestedEncoder != null) {
                this.encodeNested(nestedEncoder, field, obj, skipDefault);
                return;
            } else {
                final a9.a_2 valueEncoder = (a9.f_2) this.valueEncoders.get(obj.getClass());
                if (valueEncoder != null) {
                    ValueEncoderContext valueContext = this.valueContext;
                    // The shared context is reset so it accepts exactly one value for this field.
                    valueContext.written = false;
                    valueContext.fieldDescriptor = field;
                    valueContext.ignoreDefault = skipDefault;
                    valueEncoder.a(obj, valueContext);
                    return;
                } else {
                    if (obj instanceof ProtoEnum) {
                        // Enums always pass skipDefault true, so an enum whose value is 0 writes
                        // nothing, even inside a collection.
                        this.encodeInt(field, ((g4.c_2) obj).s, true);
                        return;
                    }
                    if (obj instanceof Enum) {
                        this.encodeInt(field, ((Enum) obj).ordinal(), true);
                        return;
                    }
                    this.encodeNested(this.fallbackEncoder, field, obj, skipDefault);
                }
            }
        }
    }

    public void encodeNested(a9.d_2 nestedEncoder, a9.c_2 field, Object value, boolean skipDefault) throws IOException {
        // first pass only measures the encoded size
        final CountingOutputStream countingStream = new CountingOutputStream();
        countingStream.bytesWritten = 0L;
        long size;
        try {
            final OutputStream previousStream = this.out;
            // Redirecting out makes the nested encoder's writes only count bytes; the finally
            // restores the real stream even if encoding throws.
            this.out = countingStream;
            try {
                nestedEncoder.a(value, this);
            } finally {
                this.out = previousStream;
            }
            size = countingStream.bytesWritten;
        } catch (Throwable e) {
            try {
                countingStream.close();
            } catch (Throwable suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
        countingStream.close();
        // An empty nested message is dropped only when skipDefault is set; collection elements and
        // map entries still get a key and a zero length.
        if (skipDefault && (size == 0)) {
            return;
        }
        this.writeVarint32(tagOf(field) << 3 | 2);
        this.writeVarint64(size);
        // The encoder runs a second time against the real stream, so it must write the same bytes
        // on both runs for the length prefix to match.
        nestedEncoder.a(value, this);
    }

    /**
     * Emits seven bits per byte, lowest first, setting 0x80 on all but the last; e.g. 300 gives ac
     * 02.
     */
    public void writeVarint32(int value) throws IOException {
        int n = value;
        while ((n & 0xFFFFFF80) != 0L) {
            this.out.write(0x80 | (n & 0xFF));
            n = (n >>> 7);
        }
        this.out.write(n & 0xFF);
    }

    public void writeVarint64(long value) throws IOException {
        long n = value;
        // The unsigned shift lets negative longs end after ten bytes.
        while ((n & 0xFFFFFFFFFFFFFF80L) != 0L) {
            this.out.write(((int) n & 0xFF) | 0x80);
            n = (n >>> 7);
        }
        this.out.write(((int) n & 0xFF));
    }
}
