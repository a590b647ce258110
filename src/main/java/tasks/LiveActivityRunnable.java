package tasks;

import android.app.Activity;

/**
 * Runs a runnable on the UI thread only while its activity is alive (task 27 of
 * RunnableDispatcher).
 */
public final class LiveActivityRunnable implements Runnable {
    public final Object target;
    public final Object payload;

    public LiveActivityRunnable(Object target, Object payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Activity owner = (Activity) target;
        Runnable runnable = (Runnable) payload;
        // Skipped once the activity is destroyed or finishing.
        if (!owner.isDestroyed() && !owner.isFinishing()) {
            runnable.run();
            return;
        }
    }
}
