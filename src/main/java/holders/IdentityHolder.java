package holders;

import androidx.media3.session.MediaLibraryService;

import app.event.MediaHelper;
import app.playback.MediaNotifier;
import app.playback.MediaSessionCallback;
import app.playback3.AudioPlayer;

import net.renvetix.androidmusicplayer.service.BackgroundService;

/**
 * What BackgroundService keeps for its media session: the session itself (storage) and the
 * notifier that builds the playback notification for it. Built once per service on a pool thread
 * by BackgroundServiceTask mode 0, before sessionReady opens; onGetSession hands out storage and
 * onDestroy releases it.
 */
public final class IdentityHolder {
    /** The service's MediaLibrarySession, built on the local player. */
    public final MediaLibraryService.MediaLibrarySession storage;
    public final MediaNotifier notifier;

    public IdentityHolder(BackgroundService service) {
        AudioPlayer localPlayer = MediaHelper.getPlayer(service).localPlayer;
        MediaLibraryService.MediaLibrarySession session =
                localPlayer.createSession(service, new MediaSessionCallback(service), "BackgroundService");
        localPlayer.mediaSession = session;
        this.storage = session;
        this.notifier = new MediaNotifier(service, session);
    }
}
