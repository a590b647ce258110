package app.playback;

import android.app.Activity;
import android.net.Uri;

import app.cast.CastSessionHelper;
import app.drive.util.UiUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import logging.AppLog;

import media.http.MediaServer;

import net.renvetix.androidmusicplayer.service.BackgroundService;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * The kind picks the job: 14 shows a snackbar on the main thread (UiUtils.showSnackbar posts it
 * here when called from another thread); 17 hands a track to the cast device, which fetches it
 * (and its cover art) from the app's own media server.
 */
public final class SnackbarRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /** Kind 14: activity, message, action text, action. */
    public SnackbarRunnable(Activity activity, String message, String actionText, Runnable action, int kind) {
        this.kind = kind;
        this.first = activity;
        this.second = message;
        this.third = actionText;
        this.fourth = action;
    }

    /** Kind 17: cast helper (whose web server is running), service, track, remote client. */
    public SnackbarRunnable(CastSessionHelper castSessionHelper, BackgroundService service,
                            MediaFileViewModel entity, RemoteMediaClient client, int kind) {
        this.kind = kind;
        this.first = castSessionHelper;
        this.second = service;
        this.third = entity;
        this.fourth = client;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 14:
                UiUtils.showSnackbar((Activity) first, (String) second, (String) third, (Runnable) fourth);
                return;
            default:
                loadOnCastDevice();
        }
    }

    /**
     * The cast device can't read the phone's content or file URIs, so the track goes through the
     * media server's /media_file route (and its art through /cover_art). Playback starts at the
     * track's stored progress.
     */
    private void loadOnCastDevice() {
        CastSessionHelper castSessionHelper = (CastSessionHelper) first;
        MediaFileViewModel entity = (MediaFileViewModel) third;
        RemoteMediaClient client = (RemoteMediaClient) fourth;
        MediaServer server = (MediaServer) castSessionHelper.webServer;
        Uri playableUri = entity.getPlayableUri();
        if (server == null || playableUri == null) {
            AppLog.warn("castLoad/no media server or no playable uri for %s", entity.fileId);
            return;
        }
        // The server streams a content URI only once it is handed to the device here.
        server.castUris.add(playableUri.toString());
        Uri serverUri = server.getServerUri();
        String mimeType = entity.mimeType2 != null ? entity.mimeType2 : "audio/mpeg";
        Uri mediaUrl = serverUri.buildUpon()
                .path("media_file")
                .appendQueryParameter("media_uri", playableUri.toString())
                .appendQueryParameter("media_mime_type", mimeType)
                .build();
        MediaMetadata metadata = new MediaMetadata(mimeType.startsWith("video/")
                ? MediaMetadata.MEDIA_TYPE_GENERIC : MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        metadata.putString(MediaMetadata.KEY_TITLE, entity.title != null ? entity.title : "");
        metadata.putString(MediaMetadata.KEY_ARTIST, entity.getArtistOrEmpty());
        if (entity.album != null) {
            metadata.putString(MediaMetadata.KEY_ALBUM_TITLE, entity.album);
        }
        MediaInfo mediaInfo = new MediaInfo.Builder(mediaUrl.toString())
                .setStreamType(entity.isRadio() ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(metadata)
                .setStreamDuration(entity.getDurationMs() > 0 ? entity.getDurationMs() : MediaInfo.UNKNOWN_DURATION)
                .build();
        long startMs = entity.isAlmostFinished() ? 0 : entity.getProgressTimeMs();
        client.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(true)
                .setCurrentTime(startMs)
                .build());
    }
}
