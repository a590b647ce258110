/*
 * Runs a media library service whose setup onCreate queues on a thread pool, while getSession,
 * getPlaybackController, loadMedia and startPlaying block on sessionReady until it is opened.
 * onStartCommand turns intent actions into calls to startPlaying, loadMedia or the playback
 * router. startPlaying hands a file to the current cast session when the application's
 * CastSessionHelper has one, and otherwise queues local playback. onDestroy queues teardown,
 * clears the application's router and releases the session.
 */
package net.renvetix.androidmusicplayer.service;

import app.cast.CastSessionHelper;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.util.Log;
import android.webkit.WebView;

import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.MediaNotification;
import androidx.media3.session.MediaSession;

import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import app.event.MediaHelper;
import app.playback.ActivityObserver;
import app.playback.BackgroundServiceTask;
import app.playback.MediaNotifier;
import app.playback.SnackbarRunnable;
import app.playback.SongPlayTask;
import app.playback3.AudioPlayer;
import app.playback3.PlaybackRouter;
import app.playback3.YouTubeAwarePlayer;
import app.playback3.YouTubePlayer;

import app.errors.CastInitException;
import app.tasks.ReloadTask;

import notifications.NotificationHelper;

import events.PlayNextSongEvent;
import events.PlaybackEvent;
import events.PlaybackSnapshot;

import androidx.core.app.NotificationManagerCompat;

import holders.IdentityHolder;

import java.util.Objects;

import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;


import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.view.youtube.CustomYouTubeVideoActivity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;


import com.google.android.gms.cast.framework.SessionManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import analytics.Analytics;
import analytics.AnalyticsTask;

import logging.AppLog;

import castsession.SessionCallback;

/**
 * Media library service that plays local and YouTube media and hands playback over to a cast
 * device when a cast session is active.
 */
public class BackgroundService extends MediaLibraryService {
    public static final int START_MODE = 0;
    public MediaBrowserCompat mediaBrowser;
    /**
     * Read only after sessionReady.block(); volatile makes a write from any thread visible to
     * those readers. Its storage holds the MediaLibrarySession and its notifier the MediaNotifier,
     * as the casts in this class show.
     */
    public volatile IdentityHolder sessionHolder;
    /**
     * A new ConditionVariable starts closed, so every block() waits until open() is called; after
     * that, block() returns at once until close() is called.
     */
    public final ConditionVariable sessionReady = new ConditionVariable();
    public PlaybackRouter playbackController;
    public ActivityObserver playbackHelper;

    /**
     * Creates the application-wide CastSessionHelper at most once: an existing helper returns
     * early, and a CastInitException is logged and leaves the field null, so startPlaying then
     * skips the cast branch and plays locally.
     */
    public static void setupCastManager(BackgroundService service) {
        WeakHashMap instances = MediaHelper.instances;
        MusicApplication application = (MusicApplication) service.getApplicationContext();
        if (application.castHelper != null) {
            return;
        }
        try {
            CastSessionHelper castSessionHelper = new CastSessionHelper(service);
            application.castHelper = castSessionHelper;
        } catch (CastInitException e2) {
            Analytics.logException(e2);
        }
    }

    /**
     * The media file goes under the "entity" extra, the key onStartCommand reads for every action
     * that takes a file; the action should be one of the strings onStartCommand matches, or only
     * the base class sees the intent.
     */
    public static Intent buildIntent(Context context, String action, MediaFileViewModel mediaFile) {
        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction(action);
        intent.putExtra("entity", mediaFile);
        return intent;
    }


    /**
     * Every controller receives the same session, and this call blocks until sessionReady is
     * opened.
     */
    @Override
    public final MediaLibrarySession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return getSession();
    }


    public final MediaLibrarySession getSession() {
        // Without this wait sessionHolder could be read before setup has stored it.
        sessionReady.block();
        return (MediaLibrarySession) sessionHolder.storage;
    }

    /**
     * setMediaNotificationProvider is protected; BackgroundServiceTask sets the provider through this.
     */
    public final void useNotificationProvider(MediaNotification.Provider provider) {
        setMediaNotificationProvider(provider);
    }

    /**
     * Waits until the service has finished setting up and returns the playback controller.
     */
    public final PlaybackRouter getPlaybackController() {
        sessionReady.block();
        return playbackController;
    }

    /**
     * Prepares a file without starting playback. YouTube files get a paused notification under id
     * 1001 and are loaded in CustomYouTubeVideoActivity, reusing its WebView when the activity
     * exists and launching it otherwise; any other file goes to the local player's prepareEntity.
     */
    public final void loadMedia(MediaFileViewModel mediaFile) {
        if (mediaFile.isYouTube()) {
            // The notifier lives in sessionHolder, so it can only be reached once setup has
            // finished.
            sessionReady.block();
            MediaNotifier notifier = (MediaNotifier) sessionHolder.notifier;
            synchronized (notifier) {
                Notification notification = notifier.buildPausedNotification(mediaFile);
                MediaLibraryService notifierService = notifier.service;
                NotificationManagerCompat.from(notifierService).notify(1001, notification);
            }
        }
        PlaybackRouter playbackController = getPlaybackController();
        // Set before the branch, so the router records the file on both paths, including the early
        // returns below.
        playbackController.mediaFile = mediaFile;
        if (mediaFile.isYouTube()) {
            YouTubePlayer youTubePlayer = playbackController.youtubePlayer;
            Objects.requireNonNull(youTubePlayer);
            YouTubePlayer.checkYouTubeMedia(mediaFile);
            Context applicationContext = youTubePlayer.application;
            mediaFile.getYoutubeVideoId();

            CustomYouTubeVideoActivity instance = CustomYouTubeVideoActivity.getInstance();
            if (instance!= null) {
                WebView youtubeWebview;
                // If the activity is alive but has no WebView, nothing is loaded and
                // youTubePlayer.media keeps its previous value.
                if ((youtubeWebview = instance.webView) == null) {
                    return;
                }
                instance.loadVideo(youtubeWebview, mediaFile, false);
            } else {
                Intent intent;
                if (mediaFile.isYouTube()) {
                    intent = new Intent(applicationContext, CustomYouTubeVideoActivity.class);
                    intent.setAction("android.intent.action.VIEW");
                    intent.putExtra("action", "load");
                    intent.putExtra("mediaFile", mediaFile);
                } else {
                    intent = null;
                }
                if (intent == null) {
                    return;
                }
                intent.setFlags(268435456);
                applicationContext.startActivity(intent);
            }
            youTubePlayer.media = mediaFile;
            return;
        }
        playbackController.localPlayer.prepareEntity(mediaFile);
    }

    /**
     * A null file logs a warning, shows a toast and returns. With a current cast session from the
     * application's helper, the file goes to the cast device and the method returns; otherwise,
     * including when there is no helper or SessionManager, a SongPlayTask is queued.
     */
    public final void startPlaying(final MediaFileViewModel entity) {
        if (entity == null) {
            AppLog.warn("startPlaying/media file is null");
            UiUtils.showToast(this, R.string.cannot_play_file_msg);
            return;
        }

        WeakHashMap instances = MediaHelper.instances;
        final CastSessionHelper castSessionHelper = ((MusicApplication) getApplicationContext()).castHelper;
        if (castSessionHelper != null) {
            SessionManager sessionManager = (SessionManager) castSessionHelper.driveHelper;
            if (sessionManager != null) {
                // The current session is copied into the helper's items on each call, so a session
                // started or ended since the last call is seen here.
                if ((castSessionHelper.items = sessionManager.getCurrentCastSession()) != null) {
                    castSessionHelper.maybeInitWebServer();
                }
                // Any current cast session takes the file off this device: a casting notification
                // is posted, the service stops itself, and the play is counted, whether or not the
                // remote load below can start.
                if ((com.google.android.gms.cast.framework.CastSession) castSessionHelper.items != null) {
                    // Stop local playback as this media file should be played on cast device
                    sessionReady.block();
                    MediaNotifier notifier = (MediaNotifier) sessionHolder.notifier;
                    synchronized (notifier) {
                        Notification notification = MediaNotifier.buildNotification(notifier.service,
                                R.string.playing_on_cast, R.string.playing_on_cast);
                        NotificationHelper.post(notifier.service, notification);
                    }
                    this.stopSelf();

                    AtomicReference state = Analytics.currentScreen;
                    ThreadPools.scheduledPool.execute(new AnalyticsTask(entity, 0));

                    FirebaseCrashlytics castKeyCore = FirebaseCrashlytics.getInstance();
                    String castKeyValue = Boolean.toString(true);
                    castKeyCore.setCustomKey("playing_on_google_cast", castKeyValue);
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    // Incremented before use, so a count of 2 becomes 3 and "3" is stored as the
                    // crash key.
                    int songsPlayed = ++Analytics.songsPlayedCount;
                    FirebaseCrashlytics countKeyCore = crashlytics;
                    String countKeyValue = Integer.toString(songsPlayed);
                    countKeyCore.setCustomKey("num_songs_played_in_this_session", countKeyValue);
                    // Nothing is sent to the cast device unless maybeInitWebServer returns true
                    // and the session has a RemoteMediaClient.
                    if (castSessionHelper.maybeInitWebServer()) {
                        final com.google.android.gms.cast.framework.media.RemoteMediaClient actualSession =
                                ((com.google.android.gms.cast.framework.CastSession) castSessionHelper.items).getRemoteMediaClient();
                        if (actualSession != null) {
                            ThreadPools.ioPool.execute(new SnackbarRunnable(castSessionHelper, this, entity, actualSession, 17));
                            // The callback created for an earlier file is unregistered before the
                            // new one is stored and registered, so only the latest file's callback
                            // stays attached through the helper.
                            SessionCallback previousCallback = (SessionCallback) castSessionHelper.signInCallback;
                            if (previousCallback != null) {
                                actualSession.unregisterCallback(previousCallback);
                            }
                            SessionCallback sessionCallback = new SessionCallback(castSessionHelper, entity);
                            castSessionHelper.signInCallback = sessionCallback;
                            actualSession.registerCallback(sessionCallback);
                            return;
                        }
                    }
                    return;
                }
            }
        }
        if (castSessionHelper != null) {
            SessionManager sessionManager = (SessionManager) castSessionHelper.driveHelper;
            if (sessionManager != null) {
                if ((castSessionHelper.items = sessionManager.getCurrentCastSession()) != null) {
                    castSessionHelper.maybeInitWebServer();
                }
                com.google.android.gms.cast.framework.CastSession castSession = (com.google.android.gms.cast.framework.CastSession) castSessionHelper.items;
            }
        }
        // Queued on the scheduled pool with argument 0, so startPlaying returns before local
        // playback begins.
        ThreadPools.scheduledPool.execute(new SongPlayTask(this, entity, 0));
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        ThreadPools.scheduledPool.execute(new BackgroundServiceTask(this, 0));
    }

    /**
     * Clears the application's reference to this service, queues BackgroundServiceTask with
     * argument 1, and, only if setup stored a holder, clears the application's router and releases
     * the session.
     */
    @Override
    public final void onDestroy() {
        Context applicationContext = getApplicationContext();
        WeakHashMap instances = MediaHelper.instances;
        ((MusicApplication) applicationContext.getApplicationContext()).backgroundService = null;
        ThreadPools.scheduledPool.execute(new BackgroundServiceTask(this, 1));
        if (this.sessionHolder != null) {
            MusicApplication application = (MusicApplication) getApplicationContext();
            if (application.youtubePlayer != null) {
                // The field is checked again under the application's lock, so two threads that
                // both passed the first check cannot both clean up the same router.
                synchronized (application) {
                    if (application.youtubePlayer != null) {
                        PlaybackRouter router = application.youtubePlayer;
                        MediaFileViewModel media = router.mediaFile;
                        // A YouTube file needs only its player checked for null; any other file
                        // gets a ReloadTask posted to the local player's handler, so that work
                        // runs on the handler's thread rather than here.
                        if (media != null && media.isYouTube()) {
                            Objects.requireNonNull(router.youtubePlayer);
                        } else {
                            AudioPlayer local = router.localPlayer;
                            Handler handler = local.playerHandler;
                            YouTubeAwarePlayer youTubeAwarePlayer = local.player;
                            Objects.requireNonNull(youTubeAwarePlayer);
                            handler.post(new ReloadTask(20, youTubeAwarePlayer));
                        }
                        application.youtubePlayer = null;
                    }
                }
            }
            ((MediaLibrarySession) this.sessionHolder.storage).release();
        }
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        Handler handler = UiUtils.mainHandler;
        super.onLowMemory();
    }

    /**
     * From SDK 33 on only play and load are acted on; older versions handle the full set below,
     * and a null intent selects no action on either path. Play and load intents then reach the
     * base class as copies whose action is MEDIA_BUTTON.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int which) {
        if (Build.VERSION.SDK_INT >= 33) {
            // On this path a play with no "entity" extra still calls startPlaying, which warns and
            // shows a toast, whereas the older path below only logs.
            if ("play".equals(intent != null ? intent.getAction() : null)) {
                startPlaying((MediaFileViewModel) UiUtils.getIntentExtra(intent, "entity", MediaFileViewModel.class));
            } else {
                if ("load".equals(intent != null ? intent.getAction() : null)) {
                    MediaFileViewModel loadEntity = (MediaFileViewModel) UiUtils.getIntentExtra(intent, "entity", MediaFileViewModel.class);
                    if (loadEntity != null) {
                        loadMedia(loadEntity);
                    } else {
                        AppLog.warn("onStartCommand/load action but media file is null");
                    }
                }
            }
        } else {
            String action = null;
            if (intent != null) {
                action = intent.getAction();
            }
            if (action != null) {
                MediaFileViewModel entity;
                switch (action) {
                    case "quick_rewind":
                        // Both seek actions go through getPlaybackController and so wait for setup
                        // before seeking.
                        getPlaybackController().seekRelative(-10000);
                        break;
                    case "play":
                        entity = (MediaFileViewModel) UiUtils.getIntentExtra(intent, "entity", MediaFileViewModel.class);
                        if (entity != null) {
                            startPlaying(entity);
                        } else {
                            AppLog.warn("onStartCommand/play action but media file is null");
                        }
                        break;
                    // No null check here, so a restart without a file ends in startPlaying's
                    // warning and toast.
                    case "restart":
                        entity = (MediaFileViewModel) UiUtils.getIntentExtra(intent, "entity", MediaFileViewModel.class);
                        startPlaying(entity);
                        break;
                    case "fast_forward":
                        getPlaybackController().seekRelative(10000);
                        break;
                    case "load":
                        entity = (MediaFileViewModel) UiUtils.getIntentExtra(intent, "entity", MediaFileViewModel.class);
                        if (entity != null) {
                            loadMedia(entity);
                        } else {
                            AppLog.warn("onStartCommand/load action but media file is null");
                        }
                        break;
                    case "next_song":
                        // The next file is not chosen here; whichever EventBus subscriber handles
                        // PlayNextSongEvent does that.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PlayNextSongEvent());
                        break;
                    case "pause":
                        // Pause checks the session without blocking, so a pause before setup
                        // finishes is logged and dropped; stop below has no such check and blocks
                        // on sessionReady.
                        if (this.sessionHolder == null || ((MediaLibrarySession) this.sessionHolder.storage) == null) {
                            AppLog.warn("onStartCommand/pause action but media session is null");
                            break;
                        }
                        getPlaybackController().pausePlaying();
                        break;
                    case "stop":
                        getPlaybackController().stop();
                        break;
                    default:
                        break;
                }
            }
        }
        Intent wrappedIntent = intent;
        if (intent != null && "play".equals(intent.getAction()) || intent != null && "load".equals(intent.getAction())) {
            wrappedIntent = new Intent(intent);
            wrappedIntent.setAction("android.intent.action.MEDIA_BUTTON");
        }
        super.onStartCommand(wrappedIntent, flags, which);
        return 1;
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        // The service stops itself only when there is no playback snapshot or its last event was
        // STOP; any other event keeps it running after the task is removed.
        PlaybackSnapshot playbackSnapshot = MediaHelper.getPlaybackState();
        if (playbackSnapshot == null || playbackSnapshot.event == PlaybackEvent.STOP) {
            this.stopSelf();
        }
    }
}
