/*
 * Exposes one shared instance, created when the class loads, that holds a count starting at zero
 * and an initially empty ArrayDeque.
 */
package json.internal;

import kotlin.collections.ArrayDeque;

public final class BufferPool {
    public static final BufferPool INSTANCE;
    public int count;
    public final ArrayDeque queue = new ArrayDeque();

    static {
        BufferPool bufferPool = new BufferPool();
        INSTANCE = bufferPool;
    }
}
