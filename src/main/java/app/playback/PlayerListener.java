package app.playback;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;

import com.google.common.collect.ImmutableList;

/**
 * Added to the session's player when a controller connects (MediaSessionCallback.onConnect). The
 * custom buttons depend on the current track (rewind/forward, speed, previous/next), so the layout
 * is built again and published whenever the player moves to another item or its metadata changes.
 */
public final class PlayerListener implements Player.Listener {
    public final MediaSessionCallback callback;
    public final MediaSession session;

    public PlayerListener(MediaSessionCallback callback, MediaSession session) {
        this.callback = callback;
        this.session = session;
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        publishLayout();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_READY) {
            publishLayout();
        }
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        publishLayout();
    }

    private void publishLayout() {
        session.setCustomLayout(ImmutableList.copyOf(callback.buildCustomLayout()));
    }
}
