/*
 * Holds one process-wide BoundedQueue, built with argument 1 and shared through a static field.
 */
package app.sync;

import queue.BoundedQueue;

public abstract class SharedLock {
    public static final BoundedQueue lock = new BoundedQueue(1);
}
