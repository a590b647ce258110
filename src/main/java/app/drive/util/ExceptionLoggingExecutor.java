/*
 * A ScheduledThreadPoolExecutor that makes task failures visible. afterExecute takes the exception
 * either from a direct throw or from inside a finished Future. It logs the exception and passes it
 * to the main thread's uncaught-exception handler, so a failure on a pool thread follows the same
 * path as a crash on the main thread. close allows try-with-resources: it shuts down and blocks
 * until every task has finished.
 */
package app.drive.util;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import logging.AppLog;

public final class ExceptionLoggingExecutor extends ScheduledThreadPoolExecutor implements AutoCloseable {
    public final boolean reportErrors;

    public ExceptionLoggingExecutor(int corePoolSize, ThreadFactory threadFactory, boolean reportErrors) {
        super(corePoolSize, threadFactory);
        this.reportErrors = reportErrors;
    }

    @Override
    public final void afterExecute(Runnable runnable, Throwable throwable) {
        super.afterExecute(runnable, throwable);

        // Exceptions thrown by submitted tasks are captured inside the Future.
        Throwable t = throwable;
        // This executor wraps every task, including ones passed to execute, in a future, so a
        // task's exception reaches here only through get(). The isDone check keeps get from
        // blocking. Cancellation and interrupts are not treated as errors.
        if (t == null && runnable instanceof Future<?> && ((Future<?>) runnable).isDone()) {
            try {
                ((Future<?>) runnable).get();
            } catch (CancellationException | InterruptedException ce) {
                // drop it...
            } catch (ExecutionException ee) {
                t = ee.getCause();
            }
        }

        if (t != null) {
            AppLog.d(t, "exception on %s", Thread.currentThread().getName());

            // The handler comes from the main thread but receives the current worker thread, so
            // whatever handler the main thread has installed sees pool failures too.
            Looper.getMainLooper().getThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
            t.printStackTrace();
        }
    }

    @Override
    public final void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (!reportErrors) {
            ExceptionLoggingExecutor scheduledPool = ThreadPools.scheduledPool;
        }
    }

    @Override
    public final void close() {
        // What ExecutorService.close() does from Java 19 on: shut down, then wait until the queued
        // tasks have run; an interrupt while waiting cancels them and is passed on to the caller.
        boolean terminated = isTerminated();
        if (!terminated) {
            shutdown();
            boolean interrupted = false;
            while (!terminated) {
                try {
                    // Waits in one-day slices until termination. Only the first interrupt calls
                    // shutdownNow; later interrupts keep the loop waiting for running tasks. The
                    // interrupt flag is set again once the wait ends.
                    terminated = awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    if (!interrupted) {
                        shutdownNow();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
