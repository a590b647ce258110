package app.playback3;

import android.os.Handler;

/**
 * Runs a task (AudioPlayer's PROGRESS report, PlayerTask mode 3) once a second on the player's
 * handler while playback runs. start and stop may be called repeatedly; only one round is queued
 * at a time.
 */
public final class ProgressTicker implements Runnable {
    public static final long INTERVAL_MS = 1000L;

    public final Runnable task;
    private Handler handler;

    public ProgressTicker(Runnable task) {
        this.task = task;
    }

    public final synchronized void start(Handler handler) {
        if (this.handler != null) {
            return;
        }
        this.handler = handler;
        handler.postDelayed(this, INTERVAL_MS);
    }

    public final synchronized void stop() {
        if (handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }
    }

    @Override
    public final void run() {
        Handler current;
        synchronized (this) {
            current = handler;
        }
        if (current == null) {
            return;
        }
        task.run();
        synchronized (this) {
            if (handler == current) {
                current.postDelayed(this, INTERVAL_MS);
            }
        }
    }
}
