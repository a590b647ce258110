/*
 * Exposes a tracked task as a future that is also a Runnable: running it runs the wrapped task.
 * The constructor registers two listeners on that task on a same-thread executor, first the
 * caller's runnable and then one that forwards to this future through a delegating runnable.
 */
package app.core;

import ads.client.bridge.TaskRunnable;
import app.common.SameThreadExecutor;
import app.common.TaskFuture;
import app.common.TrackedTask;
import callbacks.DelegatingRunnable;

public final class ChainedTask extends TaskFuture implements Runnable {
    public final TrackedTask wrappedTask;

    public ChainedTask(TrackedTask trackedTask, TaskRunnable taskRunnable) {
        this.wrappedTask = trackedTask;
        SameThreadExecutor executor = SameThreadExecutor.INSTANCE;
        trackedTask.addListener(taskRunnable, executor);
        DelegatingRunnable delegatingRunnable = new DelegatingRunnable(3, this);
        trackedTask.addListener(new TaskRunnable(trackedTask, 14, delegatingRunnable), executor);
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.wrappedTask.run();
    }
}
