package app.data;

import app.collections.DisplayUtil;

import java.io.File;

import com.bumptech.glide.load.engine.Resource;

/**
 * Holds either a byte array or a file.
 */
public final class DataHolder implements Resource {

    /**
     * 0 when {@link #data} is a byte array, 1 when it is a file.
     */
    public final int kind;

    public final Object data;

    public DataHolder(byte[] data) {
        kind = 0;
        DisplayUtil.checkNotNull(data);
        this.data = data;
    }

    public DataHolder(File data) {
        kind = 1;
        DisplayUtil.checkNotNull(data);
        this.data = data;
    }

    @Override
    public final Class getResourceClass() {
        // This is byte[].class or the runtime File class, taken from the held object.
        return data.getClass();
    }

    @Override
    public final Object get() {
        return data;
    }

    @Override
    public final int getSize() {
        // A byte array reports its length, so 2048 bytes gives 2048. A file always counts as 1,
        // whatever its length on disk.
        return data.getClass() == byte[].class ? ((byte[]) data).length : 1;
    }

    @Override
    public final void recycle() {
        // Do nothing.
    }
}
