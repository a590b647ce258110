/*
 * Runnable that either wraps a view's window callback or restores the callback saved before
 * wrapping, chosen by the detach flag given at construction.
 */
package ui.window;

import android.view.View;
import android.view.Window;

import app.window.WindowFinder;

import diagnostics.DiagnosticsLogger;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UnwrapCallbackTask implements Runnable {
    public final boolean detach;
    public final WindowCallbackManager manager;
    public final View view;

    public UnwrapCallbackTask(boolean detach, WindowCallbackManager manager, View view) {
        this.detach = detach;
        this.manager = manager;
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        view.getClass();
        boolean detach = this.detach;
        WindowCallbackManager windowState = this.manager;
        // A true flag delegates to wrapWindowCallback and skips the restore path entirely.
        if (detach) {
            windowState.wrapWindowCallback(view);
            return;
        }
        Window window = WindowFinder.findWindow(view);
        if (window != null) {
            Map originalCallbacks = (LinkedHashMap) windowState.originalCallbacks;
            if (originalCallbacks.containsKey(window)) {
                Window.Callback original = (Window.Callback) originalCallbacks.remove(window);
                // The saved entry is removed either way. The callback is reset only while a
                // WindowCallbackWrapper is still installed, so a callback that other code set
                // later is not overwritten.
                if (window.getCallback() instanceof WindowCallbackWrapper) {
                    // A no-op placeholder stands for a window that had no callback of its own
                    window.setCallback(original instanceof NoOpWindowCallback ? null : original);
                    ((DiagnosticsLogger) windowState.logger).logInfo("Unwrapped window callback");
                }
            }
        }
    }
}
