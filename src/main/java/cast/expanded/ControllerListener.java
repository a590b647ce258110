/*
 * Turns remote media client events into refreshes of the expanded controls activity. Status
 * updates also decide whether the activity survives. With a media session, it clears keepOpen and
 * refreshes the controls and status. Without one, it finishes unless keepOpen is set. Queue and
 * preload updates are ignored.
 */
package cast.expanded;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.view.GoogleCastExpandedControlsActivity;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class ControllerListener implements RemoteMediaClient.Listener {
    public final GoogleCastExpandedControlsActivity activity;

    public ControllerListener(GoogleCastExpandedControlsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMetadataUpdated() {
        this.activity.updateMetadata();
    }

    @Override
    public final void onQueueStatusUpdated() {
    }

    @Override
    public final void onSendingRemoteMediaRequest() {
        GoogleCastExpandedControlsActivity target = this.activity;
        // Shows the loading text while a request is outstanding; a later status update can replace
        // it through updateStatus.
        target.statusTextView.setText(target.getResources().getString(R.string.cast_expanded_controller_loading));
    }

    @Override
    public final void onPreloadStatusUpdated() {
    }

    @Override
    public final void onStatusUpdated() {
        RemoteMediaClient client = this.activity.getMediaClient();
        // A null client is handled the same as client.hasMediaSession() returning false.
        if (client != null && client.hasMediaSession()) {
            // Clearing the flag here means the next status without a media session will close the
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
    public final void onAdBreakStatusUpdated() {
        // An ad break only refreshes the status text; the controls themselves are not rebuilt.
        this.activity.updateStatus();
    }
}
