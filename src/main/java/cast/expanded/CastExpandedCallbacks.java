package cast.expanded;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import net.renvetix.androidmusicplayer.view.GoogleCastExpandedControlsActivity;

import p9.i_2;

/**
 * Passes session and artwork callbacks on to the expanded controls activity. Of the session
 * callbacks, only f does anything; the rest only cast the session.
 */
public final class CastExpandedCallbacks implements r9.a_2, i_2 {
    public final GoogleCastExpandedControlsActivity activity;

    public CastExpandedCallbacks(GoogleCastExpandedControlsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void d(p9.g_2 session, int code) {
        p9.d_2 castSession = (p9.d_2) session;
    }

    @Override
    public final void e(p9.g_2 session, int code) {
        p9.d_2 castSession = (p9.d_2) session;
    }

    @Override
    public final void f(p9.g_2 session, int code) {
        p9.d_2 castSession = (p9.d_2) session;
        // This session callback closes the activity.
        this.activity.finish();
    }

    @Override
    public final void i(p9.g_2 session) {
        p9.d_2 castSession = (p9.d_2) session;
    }

    @Override
    public final void j(p9.g_2 session, boolean flag) {
        p9.d_2 castSession = (p9.d_2) session;
    }

    @Override
    public final void k(p9.g_2 session) {
        p9.d_2 castSession = (p9.d_2) session;
    }

    @Override
    public final void l(p9.g_2 session, String id) {
        p9.d_2 castSession = (p9.d_2) session;
    }

    @Override
    public final void o(Bitmap bitmap) {
        // A null bitmap leaves both the placeholder and the artwork views unchanged.
        if (bitmap != null) {
            GoogleCastExpandedControlsActivity target = this.activity;
            View placeholder = target.placeholderView;
            if (placeholder != null) {
                // 8 is View.GONE and 0 is View.VISIBLE, so the placeholder is hidden before the
                // artwork is shown.
                placeholder.setVisibility(8);
            }

            ImageView imageView = target.artworkView;
            // Either view may be null, and each one is checked separately.
            if (imageView != null) {
                imageView.setVisibility(0);
                target.artworkView.setImageBitmap(bitmap);
            }
        }

    }

    @Override
    public final void s(p9.g_2 session, int code) {
        p9.d_2 castSession = (p9.d_2) session;
    }

    @Override
    public final void t(p9.g_2 session, String id) {
        p9.d_2 castSession = (p9.d_2) session;
    }
}
