/*
 * Runs submitted tasks one at a time on a delegate Executor. Each task is wrapped in a
 * DispatchTask that calls scheduleNext once the task finishes. scheduleNext polls the next wrapper
 * into active and hands it to delegate, and execute starts the chain only when active is null.
 * kind picks one of three near-identical variants at construction.
 */
package app.coroutines;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    /**
     * Null when no wrapper is in flight; execute uses this to decide whether to start the chain.
     */
    public Runnable active;
    public final int kind;
    public final Object lock;
    public final ArrayDeque tasks;
    public final Executor delegate;

    /**
     * Kind 1 skips the getClass() null check on executor that every other kind makes; any kind
     * other than 1 takes the default branch.
     */
    public SerialExecutor(Executor executor, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.delegate = executor;
                this.tasks = new ArrayDeque();
                this.lock = new Object();
                return;
            default:
                executor.getClass();
                this.delegate = executor;
                this.tasks = new ArrayDeque();
                this.lock = new Object();
                return;
        }
    }

    /**
     * Kind 0 null-checks runnable first, so a null task fails at submission rather than when it
     * would run.
     */
    private final void enqueueTask(Runnable runnable) {
        runnable.getClass();
        synchronized (this.lock) {
            this.tasks.offer(new DispatchTask(runnable, 0, this));
            if (this.active == null) {
                scheduleNext();
            }
        }
    }

    private final void addTask(Runnable runnable) {
        synchronized (this.lock) {
            this.tasks.add(new DispatchTask(runnable, 0, this));
            if (this.active == null) {
                scheduleNext();
            }
        }
    }

    private final void pollNext() {
        // The lock is reentrant, so this works both from execute, which already holds it, and from
        // a finished wrapper's thread.
        synchronized (this.lock) {
            Runnable runnable = (Runnable) this.tasks.poll();
            this.active = runnable;
            if (runnable != null) {
                this.delegate.execute(runnable);
            }
        }
    }

    /**
     * On an empty queue, poll returns null, which clears active so that the next execute restarts
     * the chain.
     */
    public final void scheduleNext() {
        switch (this.kind) {
            case 0:
                pollNext();
                return;
            case 1: {
                Runnable runnable = (Runnable) this.tasks.poll();
                this.active = runnable;
                if (runnable != null) {
                    this.delegate.execute(runnable);
                }
                return;
            }
            default:
                synchronized (this.lock) {
                    Runnable runnable = (Runnable) this.tasks.poll();
                    this.active = runnable;
                    if (runnable != null) {
                        this.delegate.execute(runnable);
                    }
                }
                return;
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                enqueueTask(runnable);
                return;
            case 1:
                addTask(runnable);
                return;
            default:
                synchronized (this.lock) {
                    // Kind 2 wraps tasks in DispatchTask kind 26, which behaves like kind 0.
                    this.tasks.add(new DispatchTask(this, runnable));
                    if (this.active == null) {
                        scheduleNext();
                    }
                }
                return;
        }
    }

    public SerialExecutor(Executor executor) {
        this.kind = 2;
        this.lock = new Object();
        this.tasks = new ArrayDeque();
        this.delegate = executor;
    }
}
