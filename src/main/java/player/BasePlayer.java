package player;

import android.view.View;

/**
 * Common base of the app's players: the local AudioPlayer, the YouTubePlayer and the
 * PlaybackRouter that picks between them.
 */
public abstract class BasePlayer {
    /**
     * The view that shows the video of the current item; set with the surface by
     * AudioPlayer.setVideoSurface, resized by ViewResizeTask. Null while nothing shows video.
     */
    public View videoView;

    /**
     * Starts or resumes playback of the current item.
     *
     * @return true if the request was handled (or, off the player's thread, queued).
     */
    public abstract boolean play();
}
