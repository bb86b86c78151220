/*
 * Reads a fixed number of bytes from a stream as an unsigned big-endian integer, sized from
 * params.f(), and pairs the integer with params in an r_2.
 */
package crypto.keys;

import app.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import org.bouncycastle.crypto.params.c_2;
import org.bouncycastle.crypto.params.p_2;
import org.bouncycastle.crypto.params.r_2;
import org.bouncycastle.crypto.y_2;

public class BigIntegerKeyParser
        implements y_2 {
    private p_2 params;

    public BigIntegerKeyParser(p_2 params) {
        this.params = params;
    }

    @Override
    public c_2 a(InputStream in)
            throws IOException {
        // Bits are rounded up to whole bytes: 1024 bits give 128 bytes and 1025 bits give 129.
        int elen = (params.f().bitLength() + 7) / 8;
        byte[] eValue = new byte[elen];

        StreamUtils.readFully(in, eValue, 0, eValue.length);

        // Signum 1 stops a set high bit in the first byte from making the value negative.
        return new r_2(new BigInteger(1, eValue), params);
    }
}
