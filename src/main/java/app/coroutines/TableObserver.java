package app.coroutines;

import android.os.Looper;

import java.util.Set;

import executors.TaskExecutor;

/**
 * Observer that runs the owner's invalidation task, directly on the main thread or posted to it.
 */
public final class TableObserver extends InvalidationObserver {
    public final QueryLiveData owner;

    public TableObserver(String[] tableNames, QueryLiveData owner) {
        super(tableNames);
        this.owner = owner;
    }

    @Override
    public final void onInvalidated(Set tables) {
        TaskExecutor invalidationClient = TaskExecutor.getInstance();
        TaskRunner notifyTask = new TaskRunner(0, owner);
          if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            notifyTask.run();
          } else {
            invalidationClient.postToMainThread(notifyTask);
          }
    }
}
