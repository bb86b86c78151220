/*
 * Collects written bytes in a fixed array (4096 bytes unless a size is given) and writes them to
 * the wrapped stream when the array fills, on flush, and on close. After each write-out it resets
 * count and calls a_2.b0 on the array with 0.
 */
package app.io;

import java.io.IOException;
import java.io.OutputStream;

public class BufferedOutput extends OutputStream {

    private final OutputStream out;

    private final byte[] buffer;
    private int count;

    public BufferedOutput (OutputStream out) {
        this.out = out;
        buffer = new byte[4096];
    }

    public BufferedOutput (OutputStream out, int size) {
        this.out = out;
        buffer = new byte[size];
    }

    @Override
    public void close ()
            throws IOException {
        flush();
        out.close();
    }

    public void flush ()
            throws IOException {

        out.write(buffer, 0, count);
        count = 0;
        org.bouncycastle.util.a_2.b0(buffer, (byte)0);
    }

    public void write (int b)
            throws IOException {
        // Reaching the array length triggers a flush at once, so count stays below buffer.length
        // between calls.
        buffer[count] = (byte)b;
        count++;
        if (count == buffer.length) {
            flush();
        }
    }

    public void write (byte[] b, int off, int len)
            throws IOException {
        // Example with a 4096 buffer holding 100 bytes and len 10000: 3996 bytes fill the buffer
        // and are flushed, 4096 go straight to out, and the last 1908 are buffered, leaving count
        // 1908.
        if (len >= buffer.length - count) {
            int available = buffer.length - count;
            System.arraycopy(b, off, buffer, count, available);
            count += available;
            flush();
            off += available;
            len -= available;
            while (len >= buffer.length) {
                out.write(b, off, buffer.length);
                off += buffer.length;
                len -= buffer.length;
            }
            // A len that exactly fills the remaining space ends here, with count 0 after the
            // flush.
            if (len <= 0) {
                return;
            }
            System.arraycopy(b, off, buffer, count, len);
        } else {
            System.arraycopy(b, off, buffer, count, len);
        }
        count += len;
    }
}
