/*
 * Once the watched view is attached to a window, this listener sizes the activity's
 * android_api_35_inset view to the top status-bar inset and makes it visible. The insets are read
 * from the stored view rather than the callback argument, and detaching undoes nothing.
 */
package app.drive.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;

import logging.AppLog;

import net.renvetix.androidmusicplayer.R;

/**
 * Once the view is attached, sizes the inset placeholder view to the status bar height.
 */
public final class StatusBarInsetListener implements View.OnAttachStateChangeListener {
    public final View view;
    public final AppCompatActivity host;

    public StatusBarInsetListener(View view, AppCompatActivity host) {
        this.view = view;
        this.host = host;
    }

    @Override
    public final void onViewAttachedToWindow(View attachedView) {
        View insetView;
        // Root insets are only available while the view is attached; when they are null, the
        // placeholder is left untouched.
        WindowInsets rootWindowInsets = this.view.getRootWindowInsets();
        if (rootWindowInsets != null) {
            int statusBarHeight = rootWindowInsets.getInsets(WindowInsets.Type.statusBars()).top;
            AppCompatActivity contentHost = this.host;
            int insetId = R.id.android_api_35_inset;
            // If the current layout has no placeholder, the listener logs an error and returns
            // without changing anything.
            if ((insetView = contentHost.findViewById(insetId)) == null) {
                AppLog.error(null, "onViewAttachedToWindow/No view with id android_api_35_inset");
                return;
            }
            insetView.setVisibility(0);
            ViewGroup.LayoutParams layoutParams = insetView.getLayoutParams();
            // The inset is in pixels; for example, a 24dp bar at density 3 gives a height of 72.
            layoutParams.height = statusBarHeight;
            insetView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }
}
