/*
 * Intercepts back presses while enabled: the press pauses the monitor's activity's video and then
 * disables this handler, so the next press gets the default back handling.
 */
package net.renvetix.androidmusicplayer.view.youtube;

import androidx.activity.OnBackPressedCallback;

public final class BackPressHandler extends OnBackPressedCallback {
    public final YouTubePlaybackMonitor monitor;

    public BackPressHandler(YouTubePlaybackMonitor monitor) {
        super(true);
        this.monitor = monitor;
    }

    @Override
    public void handleOnBackPressed() {
        monitor.activity.pauseVideo();
        setEnabled(false);
    }
}
