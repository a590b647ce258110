/*
 * Runs one of four player-screen jobs chosen by taskId: hiding the last-location view, pausing
 * playback, re-applying the playback speed on the main thread, or, for every other id, setting up
 * the ads SDK and requesting an ad. The ads path blocks the calling thread twice, first on a
 * database count and then for up to ten seconds waiting for initialization, so it belongs off the
 * main thread. It takes the ads manager's state lock to join an initialization already under way,
 * reuse a finished one, or start a new one. A ConditionVariable is opened by the listener or by
 * the already-initialized branch, and only once it opens is an ad request posted back to the main
 * thread.
 */
package ui;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.RemoteException;
import android.view.View;

import ads.AdFormat;
import ads.AdRequest;
import adsclient.AdMobManager;
import adsclient.AdSlot;
import adsclient.AdsBridge;
import adsclient.AdsCallback;
import adsclient.AdsInitTask;
import adsclient.AdsService;
import adsflags.AdsFlag;
import adsflags.AdsFlagRegistry;
import adsflags.FlagValues;
import adsflags.ListenerStub;
import adsrequest.RequestBuilder;
import app.signin.AppExecutors;
import debug.DebugLog;
import diagnostics.Preconditions;
import org.greenrobot.eventbus.EventBus;
import events.SpeedChangedEvent;
import logging.AppLog;
import media.DispatchRunnable;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import room.CountQuery;
import roomutil.DBUtil;
import app.drive.util.UiUtils;

/** Runs one of several player screen tasks, selected by {@code taskId}. */
public final class BackgroundInitRunnable implements Runnable {
    /**
     * Values 0, 1 and 2 pick the small UI tasks; any other value, negative ones included, takes
     * the ads path.
     */
    public final int taskId;
    public final MediaPlayerFragment fragment;

    public BackgroundInitRunnable(MediaPlayerFragment fragment, int taskId) {
        this.taskId = taskId;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                fragment.lastLocationView.setVisibility(View.GONE);
                return;
            case 1: {
                fragment.playerController.pausePlaying();
                return;
            }
            case 2: {
                MediaPlayerFragment fragment = this.fragment;
                // The sticky event holds the last posted speed and wins over the controller's own
                // value when present, e.g. an event speed of 1.5 is used even if the controller
                // reports 1.0.
                SpeedChangedEvent event = EventBus.getDefault().getStickyEvent(SpeedChangedEvent.class);
                float speed;
                if (event != null) {
                    speed = event.speed;
                } else {
                    speed = fragment.playerController.getSpeed();
                }
                // A speed of zero is treated as no value, and nothing is posted.
                if (speed != 0.0F) {
                    UiUtils.postToMainThread(new SpeedUpdateRunnable(fragment, speed, 0));
                }
                return;
            }
            default: {
                // Initializes the ads SDK and waits up to 10 seconds for it before loading an ad.
                MediaPlayerFragment fragment = this.fragment;
                // Ads are set up only when the count query returns 5 or more; below that the task
                // ends with no initialization and no ad.
                if (((Integer) DBUtil.performBlocking(AppDatabase.instance.usageDao().database, true, false, new CountQuery(2))).intValue() >= 5) {
                    // Starts closed, so the wait further down blocks until a listener or the
                    // already-initialized branch opens it.
                    ConditionVariable adsReady = new ConditionVariable(false);
                    Context context = fragment.context;
                    AdsInitListener listener = new AdsInitListener(adsReady);
                    AdMobManager manager = AdMobManager.getInstance();
                    Object stateLock;
                    stateLock = manager.stateLock;
                    // The labeled block lets the pending and finished cases skip start-up and slot
                    // creation and go straight to the wait.
                    initialization: {
                        synchronized (stateLock) {
                            // Another caller has already started; queuing the listener lets that
                            // run open this task's condition when it completes.
                            if (manager.initializing) {
                                manager.pendingListeners.add(listener);
                                break initialization;
                            }
                            if (manager.initialized) {
                                manager.getInitializationStatus();
                                // Already initialized: opening at once makes the wait return
                                // immediately.
                                adsReady.open();
                                break initialization;
                            }
                            // Setting the flag under the lock makes concurrent callers take the
                            // pending branch instead of starting a second initialization.
                            manager.initializing = true;
                            manager.pendingListeners.add(listener);
                        }
                        // With no context, the flag and listener are rolled back under the lock so
                        // a later call can start again, and then the task fails.
                        if (context == null) {
                            synchronized (stateLock) {
                                manager.initializing = false;
                                manager.pendingListeners.remove(listener);
                            }
                            Preconditions.fail("Context cannot be null.");
                            return;
                        }
                        // The service lock keeps connecting, listener wiring, the start of
                        // initialization and slot creation together as one step.
                        synchronized (manager.serviceLock) {
                            try {
                                manager.connectService(context);
                                AdsService service = manager.service;
                                if (service != null) {
                                    service.setInitializationListener(new AdsCallback(manager));
                                    manager.service.setAdapterListener(new ListenerStub());
                                }
                            } catch (RemoteException e) {
                                DebugLog.warn("MobileAdsSettingManager initialization failed", e);
                            }
                            AdsFlagRegistry.initialize(context);
                            // Both flags are checked together with the backgroundInitFlag entry:
                            // backgroundInit plus that flag runs AdsInitTask mode 1 on the
                            // background executor, deferredInit plus that flag runs mode 0 on the
                            // secondary executor, and every other combination initializes on this
                            // thread.
                            threadChoice: {
                                if ((Boolean) FlagValues.backgroundInit.value()) {
                                    AdsFlag flag = AdsFlagRegistry.backgroundInitFlag;
                                    if ((Boolean) AdsBridge.instance.flags.get(flag)) {
                                        DebugLog.info("Initializing on bg thread");
                                        AppExecutors.background.execute(new AdsInitTask(manager, 1));
                                        break threadChoice;
                                    }
                                }
                                if ((Boolean) FlagValues.deferredInit.value()) {
                                    AdsFlag flag = AdsFlagRegistry.backgroundInitFlag;
                                    if ((Boolean) AdsBridge.instance.flags.get(flag)) {
                                        AppExecutors.secondary.execute(new AdsInitTask(manager, 0));
                                    } else {
                                        DebugLog.info("Initializing on calling thread");
                                        manager.initialize();
                                    }
                                } else {
                                    DebugLog.info("Initializing on calling thread");
                                    manager.initialize();
                                }
                            }
                            // The three slots are replaced on each call that starts a new
                            // initialization.
                            manager.interstitialSlot = new AdSlot(context, AdFormat.INTERSTITIAL);
                            manager.rewardedSlot = new AdSlot(context, AdFormat.REWARDED);
                            manager.appOpenSlot = new AdSlot(context, AdFormat.APP_OPEN_AD);
                        }
                    }
                    // Waits at most 10000 ms; on timeout only a warning is logged and no ad is
                    // requested.
                    if (!adsReady.block(10000L)) {
                        AppLog.warn("Failed to init Ad mob ad");
                    } else {
                        RequestBuilder builder = new RequestBuilder(16);
                        AdRequest request = new AdRequest(builder);
                        // The request built from RequestBuilder(16) is handed to the fragment
                        // through DispatchRunnable task 22 on the main thread.
                        UiUtils.postToMainThread(new DispatchRunnable(fragment, 22, request));
                    }
                }
                return;
            }
        }
    }
}
