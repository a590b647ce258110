/*
 * Replays a captured pair of touch events on the given web view: the down event first, then the up
 * event. The view handles the pair as a single tap at the events' coordinates.
 */
package app.tasks;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import net.renvetix.androidmusicplayer.view.youtube.CustomYouTubeVideoActivity;

/**
 * Sends a down and an up event to the web view, a single tap (kind 22 of TaskRunnable).
 */
public final class WebViewTap implements Runnable {
    public final Object source;
    public final Object target;
    public final Object extra;

    public WebViewTap(Object source, Object target, Object extra) {
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        View webView = (WebView) this.source;
        MotionEvent downEvent = (MotionEvent) this.target;
        MotionEvent upEvent = (MotionEvent) this.extra;
        WeakReference activityRef = CustomYouTubeVideoActivity.currentActivity;
        // The up must follow the down for the view to treat the pair as one completed touch.
        webView.dispatchTouchEvent(downEvent);
        webView.dispatchTouchEvent(upEvent);
    }
}
