package app.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.util.io.StreamOverflowException;

/**
 * General IO stream manipulation utilities.
 */
public final class StreamUtils {
    /**
     * Chunk size for every read loop in this class.
     */
    private static int BUFFER_SIZE = 4096;

    /**
     * Read and discard the full contents of the InputStream.
     *
     * @param inStr the input stream to be drained.
     * @throws IOException if an incomplete or corrupt input stream is encountered.
     */
    public static void drain (InputStream inStr)
            throws IOException {

        byte[] buf = new byte[BUFFER_SIZE];
        // Stops only when read returns -1. A read of 0 bytes just repeats the loop.
        while ((inStr.read(buf, 0, buf.length)) >= 0) {
        }
    }

    /**
     * Copy the full contents of the InputStream to the OutputStream.
     *
     * @param inStr the input stream to be copied.
     * @param output the output destination
     * @throws IOException if an incomplete or corrupt input stream is encountered.
     */
    public static void copy (InputStream inStr, OutputStream output)
            throws IOException {

        byte[] buf = new byte[BUFFER_SIZE];
        int numRead;
        // Writes exactly the count each read returned, so short reads pass through unchanged.
        while ((numRead = inStr.read(buf, 0, buf.length)) >= 0) {
            output.write(buf, 0, numRead);
        }
    }

    /**
     * Copy the InputStream to the OutputStream, failing with a StreamOverflowException
     * once more than limit bytes have been read.
     */
    public static long copyUpTo(InputStream input, long limit, OutputStream output)
            throws IOException
    {
        long total = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        int numRead;
        while ((numRead = input.read(buffer, 0, buffer.length)) >= 0) {
            // Checked before adding, so total never exceeds limit. Written as a subtraction so the
            // sum cannot overflow. For example, limit 10, total 8 and a read of 4 gives 2 < 4,
            // which throws before those 4 bytes are written. Bytes already written stay in output.
            if (limit - total < numRead) {
                throw new StreamOverflowException("Data Overflow");
            }
            total += numRead;
            output.write(buffer, 0, numRead);
        }
        return total;
    }
    /**
     * Read the full contents of InputStream into a byte array.
     *
     * @param input the stream to drain.
     * @return a byte array of all data from the stream.
     * @throws IOException in case of a corrupted or badly incomplete stream.
     */
    public static byte[] readAllBytes (InputStream input)
            throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        copy(input, bOut);

        return bOut.toByteArray();
    }

    /**
     * Read the contents of InputStream into a byte array, the total read will be limited to limit.
     *
     * @param input the stream to drain.
     * @param limit the maximum number of bytes allowed to be read before an overflow is triggered.
     * @return a byte array of data up to limit long from the stream.
     * @throws IOException in case of a corrupted or badly incomplete stream.
     */
    public static byte[] readUpTo (InputStream input, int limit)
            throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        // limit widens to long here. On overflow the exception propagates and the partial bOut is
        // never returned.
        copyUpTo(input, limit, bOut);

        return bOut.toByteArray();
    }

    /**
     * Read stream till EOF is encountered or the buffer is full.
     *
     * @param inStr stream to be emptied.
     * @param buf   buffer to read data into.
     * @return the total number of bytes read into the buffer.
     * @throws IOException in case of a corrupted or badly incomplete stream.
     */
    public static int readFully (InputStream inStr, byte[] buf)
            throws IOException {
        return readFully(inStr, buf, 0, buf.length);
    }

    /**
     * Read stream till EOF is encountered or len bytes have been read.
     *
     * @param inStr stream to be emptied.
     * @param buf   buffer to read data into.
     * @param off   offset in buffer to start filling at.
     * @param len   the number of bytes to be copied inStr to buf.
     * @return the total number of bytes read into the buffer.
     * @throws IOException in case of a corrupted or badly incomplete stream.
     */
    public static int readFully (InputStream inStr, byte[] buf, int off, int len)
            throws IOException {
        int totalRead = 0;
        // Loops because a single read may return fewer bytes than asked for. The result is less
        // than len only when the stream ends first.
        while (totalRead < len) {
            // Reads into the part of buf that is not yet filled.
            int numRead = inStr.read(buf, off + totalRead, len - totalRead);
            if (numRead < 0) {
                break;
            }
            totalRead += numRead;
        }
        return totalRead;
    }

    public static void writeTo (ByteArrayOutputStream bOut, OutputStream out)
            throws IOException {
        bOut.writeTo(out);
    }
}
