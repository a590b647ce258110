package handlers;

import com.google.android.gms.tasks.OnFailureListener;

import logging.AppLog;

/**
 * Failure listener that only logs. Kind 22 is the start-up update check (StartupTask), which
 * fails wherever the Play Store can't be reached; that is not an error of the app.
 */
public final class ErrorLogger implements OnFailureListener {
    public final int kind;

    public ErrorLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception exception) {
        switch (kind) {
            case 22:
                AppLog.warn("update check failed: %s", exception);
                return;
            default:
                AppLog.log(5, "task failed", exception, new Object[0]);
                return;
        }
    }
}
