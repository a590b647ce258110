package castsession;

import app.cast.CastSessionHelper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import events.PlaybackEvent;
import events.PlaybackSnapshot;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered on the cast session's RemoteMediaClient by BackgroundService.startPlaying for the
 * track handed to the cast device (only the latest one stays registered). When the device reports
 * that media is loaded, the track is published as the current playback, marked as playing
 * elsewhere (ignored), so screens show it while the phone's own player stays idle.
 */
public final class SessionCallback extends RemoteMediaClient.Callback {
    public final CastSessionHelper castSessionHelper;
    public final MediaFileViewModel entity;

    public SessionCallback(CastSessionHelper castSessionHelper, MediaFileViewModel entity) {
        this.castSessionHelper = castSessionHelper;
        this.entity = entity;
    }

    @Override
    public void onStatusUpdated() {
        com.google.android.gms.cast.framework.CastSession session =
                castSessionHelper.items instanceof com.google.android.gms.cast.framework.CastSession
                        ? (com.google.android.gms.cast.framework.CastSession) castSessionHelper.items : null;
        RemoteMediaClient client = session != null ? session.getRemoteMediaClient() : null;
        MediaInfo mediaInfo = client != null ? client.getMediaInfo() : null;
        if (mediaInfo == null) {
            return;
        }
        long duration = mediaInfo.getStreamDuration() > 0 ? mediaInfo.getStreamDuration() : entity.getDurationMs();
        EventBus.getDefault().postSticky(new PlaybackSnapshot(entity, PlaybackEvent.START, duration,
                entity.getProgressTimeMs(), true));
    }
}
