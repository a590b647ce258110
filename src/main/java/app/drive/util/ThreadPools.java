/*
 * Holds the app's three shared executors, created once when the class loads. The scheduled pool
 * has a core size of 10, the io pool 8 and the cpu pool 4, and each has its own TaskThreadFactory.
 * Only the io and cpu pools are built with reportErrors true. isMainThread compares the calling
 * thread's Looper with the main Looper, so it returns false on threads that have no Looper.
 */
package app.drive.util;

import android.os.Looper;

import threading.TaskThreadFactory;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPools {
    public static final AtomicInteger scheduledCounter = new AtomicInteger();
    public static final AtomicInteger ioCounter = new AtomicInteger();
    public static final AtomicInteger cpuCounter = new AtomicInteger();
    public static final ExceptionLoggingExecutor scheduledPool;
    public static final ExceptionLoggingExecutor ioPool;
    public static final ExceptionLoggingExecutor cpuPool;

    static {
        TaskThreadFactory scheduledFactory = new TaskThreadFactory(1);
        TaskThreadFactory ioFactory = new TaskThreadFactory(2);
        TaskThreadFactory cpuFactory = new TaskThreadFactory(3);
        scheduledPool = new ExceptionLoggingExecutor(10, scheduledFactory, false);
        ioPool = new ExceptionLoggingExecutor(8, ioFactory, true);
        cpuPool = new ExceptionLoggingExecutor(4, cpuFactory, true);
    }

    public static boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }
}
