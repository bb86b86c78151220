/*
 * Wraps a byte array as a resource whose reported size is the array length.
 */
package nio;

import androidx.annotation.NonNull;

import com.bumptech.glideMock.load.engine.Resource;
import com.bumptech.glideMock.util.Preconditions;

/**
 * A resource class for creating resources from byte arrays.
 */
public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    /**
     * Reports byte[] as the resource class so callers can match this resource by type.
     */
    @NonNull @Override public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @NonNull @Override public byte[] get() {
        return bytes;
    }

    @Override public int getSize() {
        // Size is the byte count, for example a 1024-byte array reports 1024.
        return bytes.length;
    }

    @Override public void recycle() {
        // Do nothing.
    }
}
