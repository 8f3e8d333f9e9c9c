/*
 * Discards all written bytes and only adds their count to bytesWritten, which encodeNested uses to
 * size a message before writing it.
 */
package proto;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
    public long bytesWritten;

    @Override
    public void write(int n) {
        this.bytesWritten += 1L;
    }

    @Override
    public void write(byte[] b) {
        this.bytesWritten += (long) b.length;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // Invalid offset or length ranges throw without counting anything.
        if (off >= 0 && off <= b.length && len >= 0 && (off + len) <= b.length && (off + len) >= 0) {
            this.bytesWritten += (long) len;
            return;
        }

        throw new IndexOutOfBoundsException();
    }
}
