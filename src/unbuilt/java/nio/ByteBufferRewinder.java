package nio;

import androidx.annotation.NonNull;

import com.bumptech.glideMock.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A {@link DataRewinder} that treats a {@link ByteBuffer} as a wrapped
 * resource and rewinds it to position 0 whenever {@link #rewindAndGet()} is
 * called.
 */
public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
    private final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Only the position is reset and the limit stays, so each caller reads the same bytes. The
     * Buffer cast avoids the covariant ByteBuffer overload added in Java 9, which older runtimes
     * lack.
     */
    @NonNull
    @Override
    public ByteBuffer rewindAndGet() {
        // Called through Buffer so the call binds to Buffer#position(int).
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * The wrapped buffer is not released or changed here.
     */
    @Override
    public void cleanup() {
        // Do nothing.
    }

    /**
     * Factory for producing {@link ByteBufferRewinder}s from {@link ByteBuffer}s.
     */
    public static class Factory implements DataRewinder.Factory<ByteBuffer> {

        @NonNull
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }

        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }
}
