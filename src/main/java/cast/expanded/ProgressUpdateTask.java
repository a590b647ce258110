/*
 * Timer task that runs on the timer's thread and posts a progress refresh for a fixed media client
 * onto the main looper, where the activity's views can be touched.
 */
package cast.expanded;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.TimerTask;

import net.renvetix.androidmusicplayer.view.GoogleCastExpandedControlsActivity;

public final class ProgressUpdateTask extends TimerTask {
    public final RemoteMediaClient client;
    public final GoogleCastExpandedControlsActivity activity;

    public ProgressUpdateTask(GoogleCastExpandedControlsActivity activity, RemoteMediaClient client) {
        super();
        this.client = client;
        this.activity = activity;
    }

    /**
     * Each run creates a fresh main-looper Handler. The refresh runs later on the main thread, not
     * within run itself.
     */
    @Override
    public final void run() {
        // Hand the update over to the main thread.
        (new Handler(Looper.getMainLooper())).post(() -> this.activity.updateProgress(this.client));
    }
}
