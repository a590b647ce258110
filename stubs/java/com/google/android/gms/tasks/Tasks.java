// Stand-in for Google Play services Tasks (play-services-tasks), class com.google.android.gms.tasks.Tasks.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. c and d are the shrunk app's names for forResult and whenAll.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class Tasks {
    private Tasks() {
    }

    /** Real: forResult(result), a task already completed with the result. */
    public static <TResult> Task<TResult> c(TResult result) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /**
     * Real: whenAll(tasks), a task that completes with null once every task has completed, and
     * fails with the last failure if any of them failed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Task<Void> d(Collection<? extends Task> tasks) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (tasks == null || tasks.isEmpty()) {
            source.setResult(null);
            return source.getTask();
        }
        List<Task> all = new ArrayList<>(tasks);
        AtomicInteger remaining = new AtomicInteger(all.size());
        Exception[] failure = new Exception[1];
        for (Task task : all) {
            if (task == null) {
                throw new NullPointerException("null tasks are not accepted");
            }
            task.addOnCompleteListener(Runnable::run, (OnCompleteListener) done -> {
                if (!((Task) done).isSuccessful()) {
                    synchronized (failure) {
                        failure[0] = ((Task) done).getException();
                    }
                }
                if (remaining.decrementAndGet() == 0) {
                    if (failure[0] != null) {
                        source.setException(failure[0]);
                    } else {
                        source.setResult(null);
                    }
                }
            });
        }
        return source.getTask();
    }
}
