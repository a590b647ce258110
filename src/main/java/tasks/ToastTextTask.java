package tasks;

import android.content.Context;

import app.drive.util.UiUtils;

/**
 * Shows a toast text from a pool thread (task 26 of RunnableDispatcher).
 */
public final class ToastTextTask implements Runnable {
    public final Object target;
    public final Object payload;

    public ToastTextTask(Object target, Object payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        UiUtils.showToastText((Context) target, (String) payload);
    }
}
