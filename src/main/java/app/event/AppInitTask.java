package app.event;

import analytics.Analytics;

import android.content.Context;
import android.os.Build;
import android.os.ConditionVariable;

import androidx.work.impl.WorkDatabase;

import org.greenrobot.eventbus.EventBus;

import media.cache.AudioCacheManager;

import app.coroutines.SerialExecutor;

import concurrent.StatusFuture;

import app.playback.LoadRequestEvent;

import futures.FutureHelper;

import app.database.ComponentHolder;
import helpers.IntervalHelper;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import logging.AppLog;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.worker.RefreshFeedWorker;

import operation.WorkOperation;

import prefs.AppPreferences;

import sets.EmptySet;
import sets.SetUtils;

import tracing.Teardown;

import work.NetworkTypeEnum;
import work.PeriodicWorkBuilder;
import work.Tracer;
import work.WorkConstraints;
import work.WorkInfo;
import work.WorkRequest;

import workexec.TaskExecutor;

import workimpl.WorkManagerImpl;

import app.work.query.SwitchFunction;
import app.work.query.WorkSpec;

import workutils.NetworkRequestData;
import workutils.TaskRunnable;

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
                    // and only the LogEventData step is skipped.
                    audioCacheManager = new AudioCacheManager();
                    audioCacheManager.init(applicationContext);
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
                    // LogEventData is built only when the cache exists, and the new object is not
                    // kept.
                    new LogEventData(application);
                }

                if (!MediaHelper.getPlayer(application).isPlaying()) {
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
                application.extraHelper.initialize();
                AppPreferences.apply();
                WorkManagerImpl instance = WorkManagerImpl.getInstance(application);
                WorkDatabase workDatabase = instance.workDatabase;
                TaskExecutor taskExecutor = instance.taskExecutor;
                SwitchFunction switchFunction = new SwitchFunction(6);
                ComponentHolder executorHolder = (ComponentHolder) taskExecutor;
                SerialExecutor serialExecutor = (SerialExecutor) executorHolder.primarySlot;
                StatusFuture listenableFuture = FutureHelper.executeAsync(serialExecutor, "loadStatusFuture",
                        new TaskRunnable(switchFunction, 1, workDatabase));
                List<WorkInfo> pendingFeedRefreshWorks;
                try {
                    // Blocks this thread until the WorkDatabase query on the serial executor
                    // finishes. An error or interrupt is reported, Teardown.finish runs, and
                    // scheduling is skipped.
                    pendingFeedRefreshWorks = (List<WorkInfo>) listenableFuture.delegate.get();
                } catch (ExecutionException | InterruptedException e) {
                    Analytics.logException(new Exception("Failed to get pending refreshFeeds work", e));
                    Teardown.finish();
                    return;
                }
                // A single pending work is left untouched, so nothing new is enqueued.
                // Cancellations are launched and not awaited.
                if (pendingFeedRefreshWorks != null && pendingFeedRefreshWorks.size() > 1) {
                    // More than one pending refresh: cancel them all and enqueue a new one below.
                    for (WorkInfo pendingWork : pendingFeedRefreshWorks) {
                        UUID workId = pendingWork.id;
                        Tracer tracer = instance.configuration.tracer;
                        SerialExecutor executor = (SerialExecutor) ((ComponentHolder) instance.taskExecutor).primarySlot;
                        WorkOperation.launch(tracer, "CancelWorkById", executor, new TaskRunnable(instance, 0, workId));
                    }
                    pendingFeedRefreshWorks.clear();
                }

                // A null list and an empty list both lead to a new request.
                if (pendingFeedRefreshWorks == null || pendingFeedRefreshWorks.isEmpty()) {
                    LinkedHashSet triggers = new LinkedHashSet<>();
                    NetworkTypeEnum networkType = NetworkTypeEnum.NOT_ROAMING;
                    NetworkRequestData refreshFeedWorkNetworkData = new NetworkRequestData(null);
                    // Content URI triggers are collected only on API 24 and above, and older
                    // releases get EmptySet. The trigger set is empty in either case here.
                    Set contentUriTriggers = Build.VERSION.SDK_INT >= 24 ? SetUtils.toSet(triggers) : EmptySet.INSTANCE;
                    // The request requires a NOT_ROAMING network. Both -1L values are passed
                    // through unchanged.
                    WorkConstraints requestConstraints = new WorkConstraints(refreshFeedWorkNetworkData, networkType,
                            false, false, true, false, -1L, -1L, contentUriTriggers);
                    PeriodicWorkBuilder workBuilder = new PeriodicWorkBuilder(1, RefreshFeedWorker.class);
                    WorkSpec workSpec = workBuilder.workSpec;
                    // Refresh the feeds every hour.
                    workSpec.intervalDuration = 3600000L;
                    // Clamping 3600000 into [300000, 3600000] leaves the flex at 3600000 ms, equal
                    // to the one-hour interval. The lower bound of 300000 ms is 5 minutes.
                    workSpec.flexDuration = IntervalHelper.coerceIn(3600000L, 300000L, 3600000L);
                    workBuilder.workSpec.constraints = requestConstraints;
                    WorkRequest refreshFeedWorkRequest = (WorkRequest) workBuilder.build();
                    Tracer tracer = instance.configuration.tracer;
                    // The operation name is "enqueueUniquePeriodic_refreshFeeds", and TaskRunnable
                    // mode 3 carries the request onto the serial executor.
                    String operationName = "enqueueUniquePeriodic_".concat("refreshFeeds");
                    SerialExecutor executor = (SerialExecutor) executorHolder.primarySlot;
                    WorkOperation.launch(tracer, operationName, executor,
                            new TaskRunnable(instance, 3, refreshFeedWorkRequest));
                }

                Teardown.finish();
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
