package net.renvetix.androidmusicplayer.view.youtube;

import d.u_2;

public final class BackPressHandler extends u_2 {
    public final YouTubePlaybackMonitor monitor;

    public BackPressHandler(YouTubePlaybackMonitor monitor) {
        super(true);
        this.monitor = monitor;
    }

    /**
     * Back pauses the video, then passes false to b, as onPause and onEnded also do.
     */
    @Override
    public void a() {
        monitor.activity.pauseVideo();
        b(false);
    }
}
