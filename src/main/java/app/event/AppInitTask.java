package app.event;

import analytics.Analytics;

import android.content.Context;
import android.os.Build;
import android.os.ConditionVariable;

import androidx.work.ExistingPeriodicWorkPolicy;

import org.greenrobot.eventbus.EventBus;

import media.cache.AudioCacheManager;

import com.google.common.util.concurrent.ListenableFuture;

import app.playback.LoadRequestEvent;

import kotlin.ranges.RangesKt;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import logging.AppLog;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.worker.RefreshFeedWorker;

import prefs.AppPreferences;

import kotlin.collections.EmptySet;
import kotlin.collections.CollectionsKt;

import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Constraints;
import androidx.work.WorkInfo;

import androidx.work.WorkManager;

/**
 * Application startup work. Mode 0 sets up the cache, restores the last file and schedules the
 * feed refresh. Any other mode waits on appHelper's condition.
 */
public final class AppInitTask implements Runnable {
    public final int mode;
    public final MusicApplication application;

    public AppInitTask(MusicApplication application, int mode) {
        this.mode = mode;
        this.application = application;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0: {
                AudioCacheManager audioCacheManager;
                try {
                    Context applicationContext = application.getApplicationContext();
                    // An IOException leaves AudioCacheManager.instance null. Startup continues,
                    // and only the music player step is skipped.
                    audioCacheManager = new AudioCacheManager();
                    audioCacheManager.initCache(applicationContext);
                } catch (IOException e) {
                    AppLog.logError(e, "Failed to create cache: Application will behave weirdly");
                    audioCacheManager = null;
                }
                AudioCacheManager.instance = audioCacheManager; // non-null or null
                // Unblock anyone waiting for readiness.
                application.readyCondition.open();
                // This returns at once, since the condition was opened on the line before.
                application.readyCondition.block();

                if (AudioCacheManager.instance == null) {
                    AppLog.warn("initMusicPlayer/cannot init music player till cache is not initialized");
                } else {
                    // The music player (the playback router, kept by the application) is created
                    // only when the cache exists.
                    MediaHelper.getPlayer(application);
                }

                if (AudioCacheManager.instance != null && !MediaHelper.getPlayer(application).hasMedia()) {
                    String previouslyPlayingGoogleDriveFileId =
                            AppPreferences.prefs.getString("last_playing_google_drive_file_id", null);
                    // A missing id is only logged, and the lookup below still runs with it.
                    if (previouslyPlayingGoogleDriveFileId == null) {
                        AppLog.warn("maybePreviouslyPlayingFile/no previously playing file");
                    }
                    GoogleDriveFileEntity fileEntity =
                            AppDatabase.instance.googleDriveFileDao().findById(previouslyPlayingGoogleDriveFileId);
                    if (fileEntity == null) {
                        AppLog.warn("maybePreviouslyPlayingFile/not found: '%s'", previouslyPlayingGoogleDriveFileId);
                    } else {
                        MediaFileViewModel previouslyPlayingFile = new MediaFileViewModel(fileEntity);
                        // PlayFileEvent is posted only when nothing is playing and the saved file
                        // is not already current, so a running session is left alone.
                        if (!previouslyPlayingFile.isSameFileAs(MediaHelper.getCurrentMedia(application))) {
                            EventBus.getDefault().post(new LoadRequestEvent(previouslyPlayingFile));
                        }
                    }
                }
                application.extraHelper.maybeInitGoogleDriveHelper();
                AppPreferences.apply();
                WorkManager instance = WorkManager.getInstance(application);
                // The works of the unique name "refreshFeeds", read from WorkManager's database.
                ListenableFuture<List<WorkInfo>> listenableFuture = instance.getWorkInfosForUniqueWork("refreshFeeds");
                List<WorkInfo> pendingFeedRefreshWorks;
                try {
                    // Blocks this thread until the WorkDatabase query on the serial executor
                    // finishes. An error or interrupt is reported, and scheduling is skipped.
                    pendingFeedRefreshWorks = (List<WorkInfo>) listenableFuture.get();
                } catch (ExecutionException | InterruptedException e) {
                    Analytics.logException(new Exception("Failed to get pending refreshFeeds work", e));
                    return;
                }
                // A single pending work is left untouched, so nothing new is enqueued.
                // Cancellations are launched and not awaited.
                if (pendingFeedRefreshWorks != null && pendingFeedRefreshWorks.size() > 1) {
                    // More than one pending refresh: cancel them all and enqueue a new one below.
                    for (WorkInfo pendingWork : pendingFeedRefreshWorks) {
                        UUID workId = pendingWork.getId();
                        instance.cancelWorkById(workId);
                    }
                    pendingFeedRefreshWorks.clear();
                }

                // A null list and an empty list both lead to a new request.
                if (pendingFeedRefreshWorks == null || pendingFeedRefreshWorks.isEmpty()) {
                    LinkedHashSet triggers = new LinkedHashSet<>();
                    NetworkType networkType = NetworkType.NOT_ROAMING;
                    // Content URI triggers are collected only on API 24 and above, and older
                    // releases get EmptySet. The trigger set is empty in either case here.
                    Set contentUriTriggers = Build.VERSION.SDK_INT >= 24 ? CollectionsKt.toSet(triggers) : EmptySet.INSTANCE;
                    // The request requires a NOT_ROAMING network. Both -1L values are passed
                    // through unchanged.
                    Constraints requestConstraints = new Constraints(networkType,
                            false, false, true, false, -1L, -1L, contentUriTriggers);
                    // Refresh the feeds every hour.
                    // Clamping 3600000 into [300000, 3600000] leaves the flex at 3600000 ms, equal
                    // to the one-hour interval. The lower bound of 300000 ms is 5 minutes.
                    PeriodicWorkRequest.Builder workBuilder = new PeriodicWorkRequest.Builder(RefreshFeedWorker.class,
                            3600000L, TimeUnit.MILLISECONDS,
                            RangesKt.coerceIn(3600000L, 300000L, 3600000L), TimeUnit.MILLISECONDS);
                    workBuilder.setConstraints(requestConstraints);
                    PeriodicWorkRequest refreshFeedWorkRequest = workBuilder.build();
                    // Unique periodic work "refreshFeeds" with UPDATE: a cancelled work of that
                    // name is replaced by this request. WorkManager refuses UPDATE while several
                    // works carry the name, so after the cancelling above the refresh is enqueued
                    // again only once WorkManager has pruned the cancelled ones.
                    instance.enqueueUniquePeriodicWork("refreshFeeds", ExistingPeriodicWorkPolicy.UPDATE,
                            refreshFeedWorkRequest);
                }

                return;
            }
            default: {
                ConditionVariable readyCondition = (ConditionVariable) application.extraHelper.webServer;
                // Waits at most 5000 ms for the condition to open, then returns either way without
                // telling which happened.
                readyCondition.block(5000L);
                return;
            }
        }
    }
}
