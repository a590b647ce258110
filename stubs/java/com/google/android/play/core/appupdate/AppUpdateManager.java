// Stand-in for Play Core in-app updates (com.google.android.play:app-update), class com.google.android.play.core.appupdate.AppUpdateManager.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. Like the real library where the Play Store service can't be
// reached, the update-info request fails with InstallException(-9), ERROR_API_NOT_AVAILABLE, and no
// update flow starts. Only a test's own call to setUpdateAvailableForTest makes the store offer an
// update; the update flow then opens the store's update screen for a result, as the real one does.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.install.InstallException;

public class AppUpdateManager {
    /** The version code a test has made the store offer, or 0 for none. */
    private static volatile int availableVersionCode;

    private final Context context;

    /** Stand-in only: the store offers this version as a flexible update (a test's own call; 0: none). */
    public static void setUpdateAvailableForTest(int versionCode) {
        availableVersionCode = versionCode;
    }

    AppUpdateManager(Context context) {
        this.context = context;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        Log.i("PlayCore", "requestUpdateInfo(" + context.getPackageName() + ")");
        TaskCompletionSource<AppUpdateInfo> source = new TaskCompletionSource<>();
        if (availableVersionCode > 0) {
            // 2 is UpdateAvailability.UPDATE_AVAILABLE.
            source.setResult(new AppUpdateInfo(2, true));
            return source.getTask();
        }
        source.setException(new InstallException(-9));
        return source.getTask();
    }

    /** Real: starts the Play Store's update screen for a result; false when the update type is not allowed. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
            int requestCode) {
        if (appUpdateInfo.updateAvailability() != 2 || !appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        Intent update = new Intent("com.google.android.play.core.appupdate.UPDATE")
                .setPackage("com.android.vending")
                .putExtra("package.name", context.getPackageName())
                .putExtra("update.type", appUpdateType);
        activity.startActivityForResult(update, requestCode);
        return true;
    }
}
