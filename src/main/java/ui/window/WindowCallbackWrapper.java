/*
 * Window.Callback decorator that shows each touch event to a gesture detector before passing it
 * on, and forwards every other callback unchanged to the wrapped delegate. The constructor builds
 * a GestureListener from the view, name, immersive mode, handlers, logger and developer options,
 * and wires it to a GestureDetector on the view's context. A detector failure never blocks
 * delivery: errors are logged and the delegate still receives the original event.
 */
package ui.window;

import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.lifecycle.y0_2;

import motion.MotionEventCopier;

import options.DeveloperOptions;

import gesture.GestureCallback;

import display.ImmersiveMode;

import diagnostics.DiagnosticsLogger;

import java.lang.ref.WeakReference;
import java.util.List;

public class WindowCallbackWrapper implements Window.Callback {
    /**
     * Receives every call after this wrapper, and its return values are what the window sees.
     */
    public final Window.Callback delegate;
    public final String name;
    public final List handlers;
    public final DiagnosticsLogger errorReporter;
    /**
     * Created for each wrapper with the argument 19; dispatchTouchEvent only null-checks it.
     */
    public final MotionEventCopier dispatchGuard;
    public final GestureDetector gestureDetector;
    public GestureCallback listener;
    /**
     * Held weakly so the wrapper alone does not keep the view reachable.
     */
    public final WeakReference viewRef;

    public WindowCallbackWrapper(Window.Callback delegate, View view, String name, ImmersiveMode immersiveMode, List handlers, DiagnosticsLogger errorReporter, DeveloperOptions developerOptions) {
        MotionEventCopier dispatchGuard = new MotionEventCopier(19);
        GestureListener gestureListener = new GestureListener(view, name, immersiveMode, errorReporter, handlers, developerOptions);
        GestureDetector gestureDetector = new GestureDetector(view.getContext(), gestureListener);

        // These getClass calls act only as null checks, throwing NullPointerException for a null
        // argument.
        view.getClass();
        handlers.getClass();
        errorReporter.getClass();
        developerOptions.getClass();

        this.delegate = delegate;
        this.name = name;
        this.handlers = handlers;
        this.errorReporter = errorReporter;
        this.dispatchGuard = dispatchGuard;
        this.gestureDetector = gestureDetector;
        this.viewRef = new WeakReference(view);

        // The listener's callback is assigned last, after the final fields are set, and is built
        // with a reference to this wrapper.
        gestureListener.callback = new y0_2(3, this);
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Non-touch input goes straight to the delegate without reaching the gesture detector.
        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return delegate.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * A null event skips the detector but is still passed to the delegate, which decides the
     * return value. For a non-null event the detector sees a copy from MotionEvent.obtain, and the
     * copy is recycled in finally whether or not handling failed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e != null) {
            MotionEventCopier dispatchGuard = this.dispatchGuard;
            dispatchGuard.getClass();

            // Feed a copy to the gesture detector so the original event stays untouched
            MotionEvent event = MotionEvent.obtain(e);
            event.getClass();

            try {
                this.gestureDetector.onTouchEvent(event);
            } catch (Exception ex) {
                // The error is logged rather than rethrown, so a failing gesture handler cannot
                // stop the event reaching the delegate.
                this.errorReporter.logError("Error handling touch event: " + ex);
            } finally {
                event.recycle();
            }
        }

        return delegate.dispatchTouchEvent(e);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        return delegate.dispatchTrackballEvent(event);
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
        delegate.onActionModeFinished(mode);
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        delegate.onActionModeStarted(mode);
    }

    @Override
    public final void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    @Override
    public final void onContentChanged() {
        delegate.onContentChanged();
    }

    @Override
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Menu arguments are null-checked before forwarding, here and in the menu callbacks that
        // follow.
        menu.getClass();
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public final View onCreatePanelView(int featureId) {
        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public final void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        item.getClass();
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        menu.getClass();
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public final void onPanelClosed(int featureId, Menu menu) {
        menu.getClass();
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public final boolean onPreparePanel(int featureId, View view, Menu menu) {
        menu.getClass();
        return delegate.onPreparePanel(featureId, view, menu);
    }

    @Override
    public final boolean onSearchRequested() {
        return delegate.onSearchRequested();
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return delegate.onWindowStartingActionMode(callback);
    }

    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return delegate.onSearchRequested(searchEvent);
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return delegate.onWindowStartingActionMode(callback, type);
    }
}
