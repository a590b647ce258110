package monitor;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the main thread for stalls (the kind that end in "Application Not Responding"). Every
 * round it posts a small task to the main looper and sleeps TIMEOUT_MS; when the task has still
 * not run, the main thread is stuck, and the reporter gets a MainThreadBlockedException whose stack
 * trace is the one of the main thread at that moment. One stall is reported once; watching goes on
 * when the main thread answers again. It is a daemon thread started once by MusicApplication.
 */
public final class MonitorThread extends Thread {

    /**
     * Receives one report per stall.
     */
    public interface Reporter {
        void report(Throwable error);
    }

    /**
     * Thrown at nobody: it carries the main thread's stack to the reporter.
     */
    public static final class MainThreadBlockedException extends Exception {
        public MainThreadBlockedException(long blockedMs, StackTraceElement[] mainStack) {
            super("Main thread did not respond for " + blockedMs + " ms");
            setStackTrace(mainStack);
        }
    }

    public static final long TIMEOUT_MS = 5000L;

    /**
     * Set before start(); null means stalls are detected but told to no one.
     */
    public volatile Reporter reporter;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True once the main thread has run the last posted tick.
     */
    private volatile boolean answered = true;

    private final Runnable tick = () -> answered = true;

    public MonitorThread() {
        super("MonitorThread");
        setDaemon(true);
    }

    @Override
    public void run() {
        boolean reported = false;
        while (!isInterrupted()) {
            if (answered) {
                answered = false;
                reported = false;
                mainHandler.post(tick);
            }
            try {
                Thread.sleep(TIMEOUT_MS);
            } catch (InterruptedException e) {
                return;
            }
            // A paused debugger stops the main thread too; that is no stall of the app.
            if (!answered && !reported && !Debug.isDebuggerConnected() && !Debug.waitingForDebugger()) {
                reported = true;
                Reporter target = reporter;
                if (target != null) {
                    StackTraceElement[] mainStack = Looper.getMainLooper().getThread().getStackTrace();
                    target.report(new MainThreadBlockedException(TIMEOUT_MS, mainStack));
                }
            }
        }
    }
}
