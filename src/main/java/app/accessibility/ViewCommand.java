package app.accessibility;

import android.view.View;

/**
 * An accessibility action run on a view, such as the "dismiss" action of a swipe-to-dismiss view.
 */
public interface ViewCommand {
    /**
     * Moves the view out of sight and reports it gone. Returns false when the view can't be
     * dismissed, so the action did nothing.
     */
    boolean slideOut(View view);
}
