/*
 * Touch listener that passes every touch event on its view to the held GestureDetector and returns
 * whether that detector consumed it.
 */
package app.playback2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import handlers.GestureHolder;

public final class TouchForwarder implements View.OnTouchListener {
    public final GestureHolder gestureHolder;

    public TouchForwarder(final GestureHolder holder) {
        this.gestureHolder = holder;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // The delegate must be a GestureDetector, or this cast throws ClassCastException.
        return ((GestureDetector) gestureHolder.delegate).onTouchEvent(motionEvent);
    }
}
