package json.internal;

import cg.h_2;

public final class BufferPool {
    public static final BufferPool INSTANCE;
    public int count;
    public final h_2 queue = new h_2();

    static {
        // Single shared instance, created once when the class loads.
        BufferPool bufferPool = new BufferPool();
        INSTANCE = bufferPool;
    }
}
