package app.event;

import android.content.Context;

import java.io.IOException;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.util.DownloadCanceledException;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import org.greenrobot.eventbus.ThreadMode;

import app.drive.util.DriveUtils;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import logging.AppLog;
import app.playback.DownloadRequestEvent;
import app.playback.LoadRequestEvent;
import app.playback.PlayRequestEvent;
import prefs.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import media.cache.AudioCacheManager;

/**
 * Receives play, load and download requests and runs each one off the posting thread.
 */
public final class DownloadSubscriber {
    public final Context context;

    public DownloadSubscriber(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    /**
     * Returns true when playback can proceed. YouTube tracks, web files while caching before play
     * is off, and already cached tracks need no download. Returns false for non-media types and
     * for failed or canceled downloads; only the last two show a toast. Without a cache it returns
     * false too.
     */
    public final boolean downloadIfNeeded(MediaFileViewModel track) {
        if (!track.isYouTube()
                && (!track.isWebFile()
                        || AppPreferences.prefs.getBoolean("cache_web_files_before_playing", false))) {
            if (!GoogleDriveFileEntity.isMedia(track.mimeType)) {
                AppLog.warn("downloadFile/not possible for non-media files: %s", track.title);
                return false;
            }
            // Without an AudioCacheManager nothing can be downloaded or played from the cache.
            if (AudioCacheManager.instance == null) {
                AppLog.warn("downloadFile/cache is not initialized: %s", track.title);
                return false;
            }
            if (!AudioCacheManager.instance.isCached(track)) {
                try {
                    // downloadMedia may throw DownloadCanceledException without declaring it
                    if (false) {
                        throw (DownloadCanceledException) null;
                    }
                    if (DriveUtils.downloadMedia(null, context, track)) {
                        AppLog.info("Successfully downloaded %s", track.title);
                        return true;
                    }
                    return false;
                } catch (IOException e) {
                    UiUtils.showToast(context, R.string.gdrive_sync_failure);
                    return false;
                } catch (DownloadCanceledException e2) {
                    UiUtils.showToast(context, R.string.download_canceled);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * POSTING delivers on the poster's thread, so the work moves to a pool: loads use the
     * scheduled pool, plays and downloads the I/O pool.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(LoadRequestEvent loadRequestEvent) {
        ThreadPools.scheduledPool.execute(new EventTask(this, 2, loadRequestEvent));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(PlayRequestEvent playRequestEvent) {
        ThreadPools.ioPool.execute(new EventTask(this, 1, playRequestEvent));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(DownloadRequestEvent downloadRequestEvent) {
        ThreadPools.ioPool.execute(new EventTask(this, 0, downloadRequestEvent));
    }
}
