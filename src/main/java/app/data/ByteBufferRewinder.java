/*
 * Lets Glide reread a ByteBuffer from its start. The Factory wraps each ByteBuffer passed to build
 * in a rewinder, and rewindAndGet resets that buffer's position to zero and returns the same
 * buffer, so earlier reads leave no offset behind.
 */
package app.data;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

public final class ByteBufferRewinder implements DataRewinder {

    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final void cleanup() {
        // Do nothing.
    }

    @Override
    public final Object rewindAndGet() throws IOException {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    public static final class Factory implements DataRewinder.Factory {
        @Override
        public final Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public final DataRewinder build(Object data) {
            return new ByteBufferRewinder((ByteBuffer) data);
        }
    }
}
