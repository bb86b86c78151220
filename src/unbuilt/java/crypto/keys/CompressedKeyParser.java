/*
 * Reads one prefix byte, then the fixed number of further bytes that the prefix implies, and
 * passes prefix and bytes together to params.a().k to build an l0_2. Prefixes 2 and 3 take one
 * coordinate-sized block and prefixes 4, 6 and 7 take two, following the standard elliptic-curve
 * point encoding. Any other prefix throws IOException.
 */
package crypto.keys;

import app.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.crypto.params.c_2;
import org.bouncycastle.crypto.params.f0_2;
import org.bouncycastle.crypto.params.l0_2;
import org.bouncycastle.crypto.y_2;

public class CompressedKeyParser
        implements y_2 {
    private f0_2 params;

    public CompressedKeyParser(f0_2 params) {
        this.params = params;
    }

    @Override
    public c_2 a(InputStream in)
            throws IOException {
        // At end of stream read() returns -1, which matches no case and reaches the final
        // exception.
        int encoding = in.read();
        switch (encoding) {
            case 0:
                throw new IOException("Sender's public key invalid.");
            case 2:
            case 3:
                // If v() returns 256, this is (256 + 7) / 8 = 32 bytes plus the prefix byte,
                // giving 33.
                byte[] encKey = new byte[(params.a().v() + 7) / 8 + 1];
                encKey[0] = ((byte) encoding);

                StreamUtils.readFully(in, encKey, 1, encKey.length - 1);

                return new l0_2(params.a().k(encKey), params);
            case 4:
            case 6:
            case 7:
                // The same example doubled is 32 * 2 + 1 = 65 bytes.
                byte[] encKey6 = new byte[(params.a().v() + 7) / 8 * 2 + 1];
                encKey6[0] = ((byte) encoding);

                StreamUtils.readFully(in, encKey6, 1, encKey6.length - 1);

                return new l0_2(params.a().k(encKey6), params);
        }
        throw new IOException("Sender's public key has invalid point encoding 0x" + Integer.toString(encoding, 16));
    }
}
