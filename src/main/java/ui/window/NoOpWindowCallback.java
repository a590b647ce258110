/*
 * Implements every Window.Callback method as a do-nothing. Dispatch and menu methods report the
 * event unhandled, and the view and action-mode factories return null. UnwrapCallbackTask treats
 * an instance as standing for a window that had no callback of its own, and restores null in its
 * place.
 */
package ui.window;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public final class NoOpWindowCallback implements Window.Callback {
    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        // False reports the event as not consumed; the dispatch methods below return false the
        // same way.
        return false;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return false;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {}

    @Override
    public final void onActionModeStarted(ActionMode mode) {}

    @Override
    public final void onAttachedToWindow() {}

    @Override
    public final void onContentChanged() {}

    @Override
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        // getClass serves only as a null check: a null menu throws NullPointerException even
        // though the menu is otherwise unused.
        menu.getClass();
        return false;
    }

    @Override
    public final View onCreatePanelView(int featureId) {
        // Null means no custom panel view is supplied.
        return null;
    }

    @Override
    public final void onDetachedFromWindow() {}

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The item gets the same null check, and the selection is reported unhandled.
        item.getClass();
        return false;
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        menu.getClass();
        return false;
    }

    @Override
    public final void onPanelClosed(int featureId, Menu menu) {
        menu.getClass();
    }

    @Override
    public final boolean onPreparePanel(int featureId, View view, Menu menu) {
        menu.getClass();
        return false;
    }

    /**
     * False reports that no search was started.
     */
    @Override
    public final boolean onSearchRequested() {
        return false;
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {}

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {}

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // Null means this callback starts no action mode of its own.
        return null;
    }

    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }
}
