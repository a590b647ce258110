// Stand-in for Play Core in-app updates (com.google.android.play:app-update), class com.google.android.play.core.appupdate.AppUpdateManager.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. Like the real library where the Play Store service can't be
// reached, the update-info request fails with InstallException(-9), ERROR_API_NOT_AVAILABLE, and no
// update flow starts.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.install.InstallException;

public class AppUpdateManager {
    private final Context context;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        Log.i("PlayCore", "requestUpdateInfo(" + context.getPackageName() + ")");
        TaskCompletionSource<AppUpdateInfo> source = new TaskCompletionSource<>();
        source.setException(new InstallException(-9));
        return source.getTask();
    }

    /** Real: starts the Play Store's update screen for a result; without the store nothing starts. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
            int requestCode) {
        return false;
    }
}
