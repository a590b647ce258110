/*
 * A Runnable that performs one of three BackgroundService jobs, chosen by mode. Mode 0 initialises
 * the service: it creates the playback controller and session holder, opens sessionReady and
 * connects a MediaBrowserCompat. It then either schedules cast setup or starts watching
 * connectivity, depending on the cast preference and the network. Mode 1 stops the current
 * playback controller if one exists, and any other mode calls setupCastManager; ActivityObserver
 * and mode 0 both post mode 2 to the main handler.
 */
package app.playback;

import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import callbacks.ConnectivityCallback;
import app.event.MediaHelper;
import app.drive.NetworkUtils;
import app.playback3.PlaybackRouter;
import prefs.AppPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import holders.IdentityHolder;
import app.drive.util.UiUtils;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.service.BackgroundService;

public final class BackgroundServiceTask implements Runnable {

    public final int mode;
    public final BackgroundService service;

    public BackgroundServiceTask(BackgroundService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                BackgroundService service = this.service;
                int i = BackgroundService.START_MODE;
                service.playbackController = MediaHelper.getPlayer(service);
                service.sessionHolder = new IdentityHolder(service);
                // sessionReady is opened only after sessionHolder is set, because SongPlayTask
                // blocks on it before reading sessionHolder.notifier.
                service.sessionReady.open();
                Handler handler = UiUtils.mainHandler;
                // A thread without a Looper gets one before the MediaBrowserCompat is built, since
                // that class delivers its callbacks through a handler on the current thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                ComponentName componentName = new ComponentName(service, BackgroundService.class);
                MediaBrowserCompat mediaBrowserCompat = new MediaBrowserCompat(service, componentName, new MediaBrowserCompat.ConnectionCallback(), null);
                service.mediaBrowser = mediaBrowserCompat;
                Log.d("MediaBrowserCompat", "Connecting to a MediaBrowserService.");
                mediaBrowserCompat.connect();

                boolean equal = AppPreferences.prefs.getBoolean("chrome_cast_enabled", false);
                FirebaseCrashlytics store = FirebaseCrashlytics.getInstance();
                String castEnabled = Boolean.toString(equal);
                store.setCustomKey("google_cast_enabled", castEnabled);
                // With casting enabled on unmetered Wi‑Fi, cast setup runs after 10000 ms; on any
                // other network the service watches connectivity instead, and ActivityObserver
                // mode 0 schedules setup once unmetered Wi‑Fi appears. With casting disabled,
                // neither happens.
                if (equal) {
                    if (NetworkUtils.isUnmeteredWifi(service)) {
                        BackgroundServiceTask startNetworkService = new BackgroundServiceTask(service, 2);
                        Handler mainHandler = UiUtils.mainHandler;
                        mainHandler.postDelayed(startNetworkService, 10000);
                    } else {
                        // Lazily create the shared connectivity live data and register for network changes.
                        if (NetworkUtils.sharedHolder == null) {
                            // The second null check inside the lock lets only one caller register
                            // the network callback and create the live data; the current
                            // connectivity is posted as its first value.
                            synchronized (NetworkUtils.class) {
                                if (NetworkUtils.sharedHolder == null) {
                                    MutableLiveData liveData = new MutableLiveData();
                                    ((ConnectivityManager) service.getSystemService("connectivity"))
                                            .registerNetworkCallback(new NetworkRequest.Builder().build(),
                                            new ConnectivityCallback(2, liveData));
                                    liveData.postValue(NetworkUtils.isNetworkConnected(service));
                                    NetworkUtils.sharedHolder = liveData;
                                }
                            }
                        }
                        MutableLiveData primaryHolder = NetworkUtils.sharedHolder;
                        // The observer is cached on the service, so later runs reuse the same
                        // instance.
                        ActivityObserver activityObserver = service.playbackHelper;
                        if (activityObserver == null) {
                            activityObserver = new ActivityObserver(0, service);
                            service.playbackHelper = activityObserver;
                        }
                        final ActivityObserver observer = activityObserver;
                        // observeForever must be called on the main thread, so registration is
                        // posted there.
                        UiUtils.postToMainThread(() -> primaryHolder.observeForever(observer));
                    }
                }

                ((MusicApplication) service.getApplicationContext().getApplicationContext()).backgroundService = service;

                // Below API level 33, the service uses a notification provider built around the
                // session holder's notifier.
                if (Build.VERSION.SDK_INT < 33) {
                    MediaNotificationProvider requestContext = new MediaNotificationProvider(service, (MediaNotifier) service.sessionHolder.notifier);
                    service.useNotificationProvider(requestContext);
                }
                break;
            case 1:
                service = this.service;
                i = BackgroundService.START_MODE;
                // Does nothing when there is no controller.
                PlaybackRouter controller = service.getPlaybackController();
                if (controller != null) {
                    controller.stop();
                }
                break;
            default:
                BackgroundService.setupCastManager(this.service);
                break;
        }
    }
}
