package cast.expanded;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.view.GoogleCastExpandedControlsActivity;

import q9.j;

/**
 * Passes media client events on to the expanded controls activity.
 */
public final class ControllerListener implements q9.g_2 {
    public final GoogleCastExpandedControlsActivity activity;

    public ControllerListener(GoogleCastExpandedControlsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        this.activity.updateMetadata();
    }

    @Override
    public final void b() {
    }

    @Override
    public final void c() {
        GoogleCastExpandedControlsActivity target = this.activity;
        target.statusTextView.setText(target.getResources().getString(R.string.cast_expanded_controller_loading));
    }

    @Override
    public final void g() {
    }

    @Override
    public final void h() {
        j client = this.activity.getMediaClient();
        // A null client is handled the same as client.i() returning false.
        if (client != null && client.i()) {
            // keepOpen is cleared here, so a later call that takes the else branch finishes the
            // activity.
            this.activity.keepOpen = false;
            this.activity.refreshControls();
            this.activity.updateStatus();
        } else {
            // Close unless the activity is meant to stay open.
            if (!this.activity.keepOpen) {
                this.activity.finish();
            }

        }
    }

    @Override
    public final void m() {
        this.activity.updateStatus();
    }
}
