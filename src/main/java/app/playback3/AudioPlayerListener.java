package app.playback3;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import events.PlaybackEvent;

import logging.AppLog;

/**
 * Listens to the local player (added by AudioPlayer when it loads an item, removed when it stops)
 * and keeps AudioPlayer's flags and events in step with it: playing means an item is active
 * (playing or paused), paused means the user or the system paused it. Resuming after a pause is
 * reported as RESTART, a pause as PAUSE, the end of the item as FINISH and an error as STOP. The
 * PROGRESS ticker runs only while the player actually plays.
 */
public final class AudioPlayerListener implements Player.Listener {
    public final AudioPlayer audioPlayer;

    public AudioPlayerListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            audioPlayer.playing.set(true);
            if (audioPlayer.paused.getAndSet(false)) {
                audioPlayer.notifyPlaybackEvent(PlaybackEvent.RESTART);
            }
            audioPlayer.listener.start(audioPlayer.playerHandler);
        } else {
            audioPlayer.listener.stop();
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // A pause while an item is active; the end of the item is reported by FINISH instead.
        if (!playWhenReady && audioPlayer.playing.get()
                && audioPlayer.player.getWrappedPlayer().getPlaybackState() != Player.STATE_ENDED
                && !audioPlayer.paused.getAndSet(true)) {
            audioPlayer.notifyPlaybackEvent(PlaybackEvent.PAUSE);
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_ENDED && audioPlayer.currentTrack != null) {
            audioPlayer.listener.stop();
            audioPlayer.playing.set(false);
            audioPlayer.paused.set(false);
            audioPlayer.notifyPlaybackEvent(PlaybackEvent.FINISH);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        AppLog.error(error, "onPlayerError/%s", error.getErrorCodeName());
        audioPlayer.listener.stop();
        audioPlayer.playing.set(false);
        audioPlayer.paused.set(false);
        if (audioPlayer.currentTrack != null) {
            audioPlayer.notifyPlaybackEvent(PlaybackEvent.STOP);
        }
    }
}
