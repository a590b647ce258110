package net.renvetix.androidmusicplayer.receivers;

import android.content.Context;
import android.content.Intent;

import events.PlaybackEvent;
import events.PlaybackSnapshot;

import org.greenrobot.eventbus.EventBus;

import app.event.MediaHelper;

import androidx.media3.session.MediaButtonReceiver;

import app.drive.util.ThreadPools;

/**
 * Forwards media button events only while a track is playing or paused.
 */
public class MusicSyncMediaButtonReceiver extends MediaButtonReceiver {
    /**
     * Passes the intent to the base receiver only when the player has media and the latest
     * snapshot holds a track that is active or paused; in every other case the press is dropped.
     */
    public static void dispatchIfReady(final MusicSyncMediaButtonReceiver receiver, Context context,
                                       Intent intent) {
        if (!MediaHelper.getPlayer(context).hasMedia()) {
            return;
        }
        PlaybackSnapshot snapshot = (PlaybackSnapshot) EventBus.getDefault()
                .getStickyEvent(PlaybackSnapshot.class);
        if (snapshot == null) {
            return;
        }
        if (snapshot.track == null) {
            return;
        }

        // A paused track still counts as ready, so buttons keep reaching the session while paused.
        if (!snapshot.isActive() && snapshot.event != PlaybackEvent.PAUSE) {
            return;
        }
        receiver.superOnReceive(context, intent);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final MusicSyncMediaButtonReceiver receiver = this;
        // The checks run in onReceive itself, so the base receiver handles the press before the broadcast finishes.
        dispatchIfReady(receiver, context, intent);
    }

    private void superOnReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
