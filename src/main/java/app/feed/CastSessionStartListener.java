package app.feed;

import androidx.core.content.ContextCompat;

import app.playback3.PlaybackRouter;
import app.playback3.YouTubePlayer;
import net.renvetix.androidmusicplayer.service.BackgroundService;
import net.renvetix.androidmusicplayer.view.youtube.CustomYouTubeVideoActivity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Cast session listener of CastSessionHelper: when a session starts and the local player is not
 * already playing, the background service is started with "play" for the current file, which
 * BackgroundService.startPlaying hands to the cast device. Other session events are ignored.
 */
public final class CastSessionStartListener implements com.google.android.gms.cast.framework.SessionManagerListener {
    public Object target;

    public CastSessionStartListener(Object instance) {
        target = instance;
    }

    @Override
    public void onSessionEnded(com.google.android.gms.cast.framework.Session session, int error) {}

    @Override
    public void onSessionResumeFailed(com.google.android.gms.cast.framework.Session session, int error) {}

    @Override
    public void onSessionStartFailed(com.google.android.gms.cast.framework.Session session, int error) {}

    @Override
    public void onSessionEnding(com.google.android.gms.cast.framework.Session session) {}

    @Override
    public void onSessionResumed(com.google.android.gms.cast.framework.Session session, boolean wasSuspended) {}

    @Override
    public void onSessionStarting(com.google.android.gms.cast.framework.Session session) {}

    @Override
    public void onSessionResuming(com.google.android.gms.cast.framework.Session session, String sessionId) {}

    @Override
    public void onSessionSuspended(com.google.android.gms.cast.framework.Session session, int reason) {}


    @Override
    public void onSessionStarted(com.google.android.gms.cast.framework.Session session, String sessionId) {
        BackgroundService backgroundService = (BackgroundService) this.target;
        PlaybackRouter router = backgroundService.playbackController;
        // Nothing happens until the service has set up its playback router.
        if (router != null) {
            MediaFileViewModel selected = router.mediaFile;
            // Without a current file there is nothing to hand to the cast device.
            if (selected == null) {
                return;
            }
            boolean shouldSkipPlayback;
            // A YouTube file is skipped while its video activity is live. Any other file is
            // skipped when the local player is already playing.
            if (selected.isYouTube()) {
                MediaFileViewModel current = router.youtubePlayer.media;
                shouldSkipPlayback = false;
                if (current != null) {
                    YouTubePlayer.checkYouTubeMedia(current);
                    CustomYouTubeVideoActivity activity = CustomYouTubeVideoActivity.getInstance();
                    if (activity != null && !activity.isFinishing()) {
                        shouldSkipPlayback = true;
                    }
                }
            } else {
                shouldSkipPlayback = router.localPlayer.playing.get();
            }
            if (!shouldSkipPlayback) {
                // The "play" intent reaches BackgroundService.startPlaying, which hands the file
                // to the cast session now current.
                ContextCompat.startForegroundService(backgroundService,
                        BackgroundService.buildIntent(backgroundService, "play", selected));
            }
        }
    }
}
