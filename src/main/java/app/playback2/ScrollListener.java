/*
 * Gesture listener that reacts to a vertical scroll. When the finger moves upward, it posts
 * MainUiTask(activity, 7) to the UI thread and consumes the event; other scrolls fall through to
 * the default handling.
 */
package app.playback2;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.event.MainUiTask;

import net.renvetix.androidmusicplayer.MainActivity;

import app.drive.util.UiUtils;

public final class ScrollListener extends GestureDetector.SimpleOnGestureListener {

    public final MainActivity activity;

    public ScrollListener(MiniPlayer miniPlayer, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onScroll(
            final MotionEvent e1,
            final MotionEvent e2,
            final float distanceX,
            final float distanceY) {
        // GestureDetector reports distanceY as the previous Y minus the current Y, so a positive
        // value means the finger moved up.
        if (distanceY > 0) {
            MainActivity target = this.activity;
            UiUtils.runOnUiThreadSafely(target, new MainUiTask(target, 7));
            return true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
