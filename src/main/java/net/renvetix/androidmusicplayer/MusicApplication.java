/*
 * Sets up process-wide state when the application starts, filling static holders such as
 * AppDatabase.instance, AppPreferences.prefs, Analytics.firebaseAnalytics and
 * PlaybackQueue.instance. onCreate registers a headphone-unplug receiver, builds the database,
 * loads preferences, and configures analytics and crash reporting. It then wraps the default
 * uncaught-exception handler, starts a monitor thread, and queues two startup tasks on background
 * pools; it returns without waiting for them. The database name and the "shared_prefs" name match
 * those the backup agent copies.
 */
package net.renvetix.androidmusicplayer;

import database.DatabaseBuilder;

import app.cast.CastSessionHelper;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.ConditionVariable;


import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import net.renvetix.androidmusicplayer.receivers.AudioNoisyReceiver;

import migration.AppMigration;

import monitor.MonitorThread;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.service.BackgroundService;

import prefs.AppPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.event.DownloadSubscriber;

import app.drive.util.MediaExceptionHandler;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

import errors.ErrorReporter;

import app.event.AppInitTask;

import analytics.Analytics;


import app.playback2.PlaybackQueue;

import app.playback3.PlaybackRouter;

public class MusicApplication extends Application {
    public BackupManager backupManager;

    public AudioNoisyReceiver noisyReceiver;

    public BackgroundService backgroundService;
    /**
     * Starts closed, so any caller of block() waits until some code calls open().
     */
    public final ConditionVariable readyCondition = new ConditionVariable(false);

    public static final int FLAGS;

    static {
        FLAGS = 0;
    }

    public CastSessionHelper castHelper;
    public CastSessionHelper extraHelper;
    /**
     * Volatile so a router assigned on one thread is seen by readers on other threads without
     * locking.
     */
    public volatile PlaybackRouter youtubePlayer;

    @Override
    public final void onCreate() {
        System.currentTimeMillis();
        super.onCreate();

        noisyReceiver = new AudioNoisyReceiver();
        // AUDIO_BECOMING_NOISY is broadcast when audio output is about to switch to the speaker,
        // e.g. when headphones are unplugged; the receiver stays registered until onTerminate.
        registerReceiver(noisyReceiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));

        initDatabase();

        // Double-checked locking means preferences are created once even if another thread races
        // here; mode 0 opens the file private to the app.
        if (AppPreferences.prefs == null) {
            synchronized (AppPreferences.class) {
                if (AppPreferences.prefs == null) {
                    AppPreferences.prefs = getSharedPreferences("shared_prefs", 0);
                }
            }
        }

        new DownloadSubscriber(this);
        setupAnalytics();

        {
            FirebaseCrashlytics holder = FirebaseCrashlytics.getInstance();
            holder.sendUnsentReports();

            FirebaseCrashlytics holder1 = FirebaseCrashlytics.getInstance();
            holder1.sendUnsentReports();

            FirebaseCrashlytics localeHolder = FirebaseCrashlytics.getInstance();
            // Locale.toString gives a form such as "en_US", which is attached to crash reports as
            // the "locale" key.
            String languageKey = Locale.getDefault().toString();
            // Records the current locale.
            FirebaseCrashlytics store = localeHolder;
            store.setCustomKey("locale", languageKey);
        }

        // The previous default handler is read before replacement and handed to
        // MediaExceptionHandler, so it is not lost.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new MediaExceptionHandler(defaultUncaughtExceptionHandler));
        MonitorThread monitorThread = new MonitorThread();
        // The reporter is set before start() so the thread has it from its first run.
        monitorThread.reporter = ErrorReporter::report;
        monitorThread.start();

        // Each process start replaces the static queue with a new, empty instance.
        PlaybackQueue.instance = new PlaybackQueue();

        backupManager = new BackupManager(getApplicationContext());

        extraHelper = new CastSessionHelper(this);

        // The two tasks, ids 0 and 1, run on separate pools, so onCreate does not block on either.
        ThreadPools.scheduledPool.execute(new AppInitTask(this, 0));
        ThreadPools.ioPool.execute(new AppInitTask(this, 1));
        System.currentTimeMillis();
    }

    @Override
    public final void onTerminate() {
        // The platform generally does not call onTerminate on real devices, so this cleanup mostly
        // matters in emulated runs.
        unregisterReceiver(noisyReceiver);
        super.onTerminate();
    }

    public final void setupAnalytics() {
        // Collection is turned off when UiUtils.isRunningOnMaestro returns true and on otherwise.
        boolean enable = !UiUtils.isRunningOnMaestro(this);
        if (Analytics.firebaseAnalytics == null) {
            synchronized (Analytics.class) {
                if (Analytics.firebaseAnalytics == null) {
                    Analytics.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                }
            }
        }
        // Enables or disables analytics collection.
        FirebaseAnalytics measurement = Analytics.firebaseAnalytics;
        // The flag is set on both the Firebase instance and the Analytics wrapper so the two
        // agree.
        measurement.setAnalyticsCollectionEnabled(enable);
        Analytics.setCollectionEnabled(enable);
    }

    public final void initDatabase() {
        // The database is built only once per process, and later calls reuse the stored instance.
        if (AppDatabase.instance == null) {
            Context appContext = getApplicationContext();
            DatabaseBuilder builder = new DatabaseBuilder<>(
                    appContext, AppDatabase.class, "app-database.db");

            // Migrations from schema version 11 up to 40.
            for (int version = 11; version < 40; ++version) {
                // Registers 29 single-step migrations, 11→12 through 39→40; the third argument
                // runs from 0 to 28, e.g. version 25 gives AppMigration(25, 26, 14).
                builder.addMigration(new AppMigration(version, version + 1, version - 11));
            }

            AppDatabase.instance = (AppDatabase) builder.build();
        }
    }
}
