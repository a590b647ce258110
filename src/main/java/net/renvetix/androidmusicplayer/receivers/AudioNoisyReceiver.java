package net.renvetix.androidmusicplayer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;

import app.event.MediaHelper;

import events.PlaybackSnapshot;

import logging.AppLog;

import net.renvetix.androidmusicplayer.service.BackgroundService;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Pauses playback when audio is about to move to the speaker (AUDIO_BECOMING_NOISY, e.g.
 * headphones unplugged or a Bluetooth headset gone). MusicApplication registers it for the life
 * of the process. Only playback on this device is paused: nothing playing, or a cast session
 * (snapshot marked ignored), leaves the player alone.
 */
public final class AudioNoisyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            return;
        }
        PlaybackSnapshot snapshot = MediaHelper.getPlaybackState();
        if (snapshot == null || snapshot.ignored || !snapshot.isPlaying()) {
            AppLog.debug("onReceive/audio becoming noisy, nothing playing on this device");
            return;
        }
        Intent pauseIntent = buildPauseIntent(context, snapshot.track);
        try {
            context.startService(pauseIntent);
        } catch (IllegalStateException | SecurityException e) {
            // The service can't be started from the background; it isn't running, so nothing plays.
            AppLog.warn("onReceive/cannot ask the playback service to pause: %s", e.toString());
        }
    }

    /**
     * The request that makes BackgroundService pause. Up to API 32 that is its own "pause"
     * action, the one the notification's pause button sends. From API 33 its onStartCommand reads
     * only play and load itself and hands the rest to the media session, so there the request is a
     * media button press of KEYCODE_MEDIA_PAUSE for that session.
     */
    public static Intent buildPauseIntent(Context context, MediaFileViewModel track) {
        if (Build.VERSION.SDK_INT < 33) {
            return BackgroundService.buildIntent(context, "pause", track);
        }
        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        return intent;
    }
}
