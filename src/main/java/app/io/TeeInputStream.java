package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This will write the data as it is read from the InputStream to the OutputStream.
 */
public class TeeInputStream
        extends InputStream {
    private final InputStream input;

    private final OutputStream output;

    public TeeInputStream (InputStream input, OutputStream output) {
        this.input = input;
        this.output = output;
    }

    public OutputStream getOutput () {
        return output;
    }

    /**
     * Attempts to close the input and output streams.
     */
    public void close ()
            throws IOException {
        // If input.close throws, output is left open.
        input.close();
        output.close();
    }

    public int read ()
            throws IOException {
        int ch = input.read();
        // Only real bytes are copied. The -1 end marker is never written to output.
        if (ch >= 0) {
            output.write(ch);
        }
        return ch;
    }

    public int read (byte[] buf)
            throws IOException {
        return read(buf, 0, buf.length);
    }

    public int read (byte[] buf, int off, int len)
            throws IOException {
        int n = input.read(buf, off, len);
        // Copies just the n bytes read. A result of 0 or -1 writes nothing.
        if (n > 0) {
            output.write(buf, off, n);
        }
        return n;
    }
}
