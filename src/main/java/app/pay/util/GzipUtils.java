/*
 * Turns a Base64 string holding gzip data back into UTF-8 text.
 */
package app.pay.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtils {
    public static String decompressFromBase64(String input) throws Exception {
        try {
            byte[] gzipInput = Base64.decode(input, Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(gzipInput);
            // Reads through a 32-byte buffer until end of stream, and try-with-resources closes
            // the stream. Any decode, decompress or charset failure is rethrown as one Exception
            // with the original as cause.
            try (InputStream is = new GZIPInputStream(bis, 32)) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] data = new byte[32];
                int size;
                while((size = is.read(data)) != -1) {
                    bos.write(data, 0, size);
                }
                return bos.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new Exception("GZIPUtils.compressToBase64", e);
        }
    }
}
