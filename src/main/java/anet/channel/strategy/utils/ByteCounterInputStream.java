/*
 * Wraps another input stream and keeps a running total of the bytes its read calls actually
 * return. Callers can then ask how many bytes have been consumed so far.
 */
package anet.channel.strategy.utils;

import java.io.IOException;
import java.io.InputStream;

public class ByteCounterInputStream extends InputStream {
    private InputStream is;
    private long cnt;

    public ByteCounterInputStream(InputStream is) {
        this.is = null;
        this.cnt = 0L;
        if(is == null) {
            throw new NullPointerException("input stream cannot be null");
        } else {
            this.is = is;
        }
    }

    public long getReadByteCount() {
        return this.cnt;
    }

    public int read() throws IOException {
        int b = this.is.read();
        // A single-byte read returns -1 at end of stream, which is not data, so only real bytes
        // raise the count.
        if (b != -1) {
            ++this.cnt;
        }
        return b;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int size = this.is.read(buffer, offset, length);
        // -1 marks end of stream and must not lower the count
        if (size > 0) {
            this.cnt += size;
        }
        return size;
    }
}
