/*
 * Relays Cast session lifecycle events and artwork delivery to the expanded controls activity
 * passed to the constructor. Ending a session closes that activity. The bitmap callback o swaps
 * the placeholder view for the loaded artwork.
 */
package cast.expanded;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import net.renvetix.androidmusicplayer.view.GoogleCastExpandedControlsActivity;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Passes session and artwork callbacks on to the expanded controls activity. Of the session
 * callbacks, only onSessionEnded does anything; the rest only cast the session.
 */
public final class CastExpandedCallbacks implements SessionManagerListener<CastSession> {
    /**
     * Shared target for every callback; session events only finish it, while o changes its
     * placeholder and artwork views.
     */
    public final GoogleCastExpandedControlsActivity activity;

    public CastExpandedCallbacks(GoogleCastExpandedControlsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSessionStartFailed(CastSession session, int code) {
        CastSession castSession = session;
    }

    @Override
    public final void onSessionResumeFailed(CastSession session, int code) {
        CastSession castSession = session;
    }

    @Override
    public final void onSessionEnded(CastSession session, int code) {
        CastSession castSession = session;
        // Ending is the only session event that closes the screen; start or resume failures and
        // suspension leave it open.
        this.activity.finish();
    }

    @Override
    public final void onSessionStarting(CastSession session) {
        CastSession castSession = session;
    }

    @Override
    public final void onSessionResumed(CastSession session, boolean flag) {
        CastSession castSession = session;
    }

    @Override
    public final void onSessionEnding(CastSession session) {
        CastSession castSession = session;
    }

    @Override
    public final void onSessionStarted(CastSession session, String id) {
        CastSession castSession = session;
    }

    /**
     * A null bitmap changes nothing, so whatever view was showing before stays visible.
     */
    public final void o(Bitmap bitmap) {
        if (bitmap != null) {
            GoogleCastExpandedControlsActivity target = this.activity;
            View placeholder = target.placeholderView;
            if (placeholder != null) {
                // 8 is View.GONE, so the placeholder gives up its layout space as well as being
                // hidden.
                placeholder.setVisibility(8);
            }

            ImageView imageView = target.artworkView;
            // Each view is null-checked on its own, so artwork can still be shown when there is no
            // placeholder.
            if (imageView != null) {
                // 0 is View.VISIBLE; the view is made visible before the image is set.
                imageView.setVisibility(0);
                target.artworkView.setImageBitmap(bitmap);
            }
        }

    }

    @Override
    public final void onSessionSuspended(CastSession session, int code) {
        CastSession castSession = session;
    }

    @Override
    public final void onSessionResuming(CastSession session, String id) {
        CastSession castSession = session;
    }
}
