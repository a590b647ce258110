package app.playback3;

import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;

import java.util.List;

import logging.AppLog;

/**
 * Registered from API 26 by AudioPlayer.registerPlaybackCallback: logs how many audio players are
 * active on the device whenever that changes, next to whether this app's player plays, which helps
 * tell apart focus losses caused by other apps.
 */
public final class PlaybackCallback extends AudioManager.AudioPlaybackCallback {
    public final AudioPlayer audioPlayer;

    public PlaybackCallback(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onPlaybackConfigChanged(List<AudioPlaybackConfiguration> configs) {
        AppLog.info("onPlaybackConfigChanged/%d active players, local playing: %s, paused: %s",
                configs.size(), audioPlayer.playing.get(), audioPlayer.paused.get());
    }
}
