package app.feed;

import net.renvetix.androidmusicplayer.service.BackgroundService;

/**
 * Cast session listener of CastSessionHelper: when a session starts and the local player is not
 * already playing, playback is prepared and the background service is started with "play" (the
 * cast branch, kind 21, of FeedHolder, which stays out of the build). Other session events are
 * ignored.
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
        playback.PlaybackController spotifyInternal = playerservices.Services.controller(backgroundService);
        // Nothing happens unless the playback controller is connected.
        if (spotifyInternal.isConnected()) {
            net.renvetix.androidmusicplayer.viewmodel.TrackModel selected = spotifyInternal.selected;
            boolean shouldSkipPlayback;
            // With a remote track selected, playback is skipped when a current track exists and
            // the remote player is live. With no remote track selected, it is skipped when the
            // local player is already playing.
            if (selected != null && selected.isRemote()) {
                net.renvetix.androidmusicplayer.viewmodel.TrackModel current = spotifyInternal.queue.current;
                shouldSkipPlayback = false;
                if (current != null) {
                    playback.TrackChecks.check(current);
                    remoteplayer.RemotePlayer androidMusicPlayer = playerservices.Services.remotePlayer();
                    if (androidMusicPlayer != null && !androidMusicPlayer.isReleased()) {
                        shouldSkipPlayback = true;
                    }
                }
            } else {
                shouldSkipPlayback = spotifyInternal.player.playing.get();
            }
            if (!shouldSkipPlayback) {
                // Prepares playback first, then starts the background service in the foreground
                // with a "play" intent.
                spotifyInternal.prepareForPlayback();
                contextcompat.ServiceStarter.startForeground(backgroundService, BackgroundService.buildIntent(backgroundService, "play", playerservices.Services.playbackExtras(backgroundService)));
            }
        }
    }
}
