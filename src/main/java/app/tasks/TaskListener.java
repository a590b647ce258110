package app.tasks;

import com.google.android.gms.tasks.Task;

/**
 * Told when a task completes, whether with a result, a failure or by being cancelled.
 */
public interface TaskListener {
    void onTaskComplete(Task<?> task);
}
