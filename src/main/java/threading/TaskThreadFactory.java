package threading;

import java.util.concurrent.ThreadFactory;

import app.drive.util.ThreadPools;

/**
 * Makes the worker threads of one of the pools in ThreadPools: kind 1 the scheduled pool, 2 the IO
 * pool, 3 the CPU pool. Each thread is named after its pool with a number taken from that pool's
 * counter in ThreadPools, e.g. "io-3", so a stack trace or the "exception on %s" log of
 * ExceptionLoggingExecutor tells which pool ran the task.
 */
public final class TaskThreadFactory implements ThreadFactory {
    public final int kind;

    public TaskThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String name;
        switch (kind) {
            case 1:
                name = "scheduled-" + ThreadPools.scheduledCounter.incrementAndGet();
                break;
            case 2:
                name = "io-" + ThreadPools.ioCounter.incrementAndGet();
                break;
            default:
                name = "cpu-" + ThreadPools.cpuCounter.incrementAndGet();
                break;
        }
        Thread thread = new Thread(runnable, name);
        // The pools live as long as the process; their threads must not keep a JVM (a test run)
        // alive once the main thread is done.
        thread.setDaemon(true);
        if (kind == 3) {
            // CPU work (decoding, parsing) yields to the UI thread.
            thread.setPriority(Thread.NORM_PRIORITY - 1);
        }
        return thread;
    }
}
