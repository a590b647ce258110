/*
 * Runs startup work for MainActivity chosen by mode, with a flag whose meaning depends on the
 * mode. Mode 0 may start a billing connection to check purchases and logs app_open. Mode 1 may
 * show an offline hint, requests Play update info, and may post a prompt. Other modes set the
 * player's skip-silence option. Modes 0 and 1 do nothing once the activity is destroyed or
 * finishing.
 */
package app.event;

import analytics.Analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import callbacks.UpdateCallback;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import app.coroutines.MusicDbQueryFunction;
import app.database.BillingManager;

import handlers.ErrorLogger;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;

import app.drive.NetworkUtils;

import androidx.room.util.DBUtil;

import prefs.AppPreferences;

import prompt.PromptTask;

import app.billing.PurchaseCheckListener;

import app.drive.util.UiUtils;

public final class StartupTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final boolean enabled;

    public StartupTask(MainActivity activity, boolean enabled, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }

                // With enabled false, or ad_free_mode_v2 already true, no billing client connects,
                // and app_open is logged either way.
                if (enabled && !AppPreferences.prefs.getBoolean("ad_free_mode_v2", false)) {
                    BillingManager periodicTiming = new BillingManager(activity);
                    periodicTiming.client.startConnection(new PurchaseCheckListener(periodicTiming));
                }

                Analytics.firebaseAnalytics.logEvent("app_open", null);
                return;
            case 1:
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                if (enabled) {
                    // The offline hint needs all four conditions: a folder list exists, a shared
                    // folder id is stored, there is no network, and the downloaded-only filter is
                    // off.
                    if (activity.folderAdapter != null
                            && !TextUtils.isEmpty(AppPreferences.getSharedFolderId())
                            && !NetworkUtils.isNetworkConnected(activity)
                            && !AppPreferences.prefs.getBoolean("show_downloaded_files_only", false)) {
                        String downloadNotification = activity.getString(R.string.user_offline_suggestion,
                                activity.getString(R.string.show_downloaded_only_info));
                        UiUtils.runOnUiThreadSafely(activity, new EventTask(activity,
                                4, downloadNotification));
                    }

                    // Check for updates if needed.
                    AppUpdateManager updateManager = AppUpdateManagerFactory.create(activity);
                    Task updateInfoTask = updateManager.getAppUpdateInfo();
                    UpdateCallback listener = new UpdateCallback(activity, 15, updateManager);
                    // Success is delivered through the main-thread executor, while the failure
                    // listener uses the Tasks default executor.
                    updateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
                    updateInfoTask.addOnFailureListener(new ErrorLogger(22));

                    long firstInstallTime;
                    try {
                        firstInstallTime = activity.getPackageManager()
                                .getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // An unknown install time of -1 fails the check below, so no prompt is
                        // posted.
                        firstInstallTime = -1L;
                    }
                    // This blocking query runs even when the install time is unknown, because it
                    // is evaluated before the combined check.
                    boolean reachedThreshold = ((Integer) DBUtil.performBlocking(
                            AppDatabase.instance.googleDriveFileDao().database,
                            true, false, new MusicDbQueryFunction(2))) >= 5;
                    // PromptTask mode 2 is posted only when the install time is known, more than
                    // 2592000000 ms have passed since it, and QueryFunction(2) returns at least 5.
                    if (firstInstallTime > 0L && System.currentTimeMillis() - firstInstallTime > 2592000000L
                            && reachedThreshold) {
                        // Example: an install 31 days ago gives 2678400000 ms, which is above the
                        // limit, so a result of 5 or more posts the prompt; 29 days gives
                        // 2505600000 ms and nothing is posted.
                        UiUtils.postToMainThread(new PromptTask(activity, 2));
                    }
                }
                return;
            default:
                // Any mode besides 0 and 1 passes enabled straight to setSkipSilence, with no
                // destroyed or finishing check.
                MediaHelper.getPlayer(activity).localPlayer.setSkipSilence(enabled);
                return;
        }
    }
}
