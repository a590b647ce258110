package callbacks;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;

import logging.AppLog;

/**
 * Success listener of the start-up update check (StartupTask, kind 15): when the store offers an
 * update that may be installed in the background, the flexible update flow is started from the
 * activity. Any other answer only logs.
 */
public final class UpdateCallback implements OnSuccessListener {
    /** Request code of the update flow's result. */
    public static final int UPDATE_REQUEST_CODE = 15;

    public final Activity activity;
    public final int kind;
    public final AppUpdateManager updateManager;

    public UpdateCallback(Activity activity, int kind, AppUpdateManager updateManager) {
        this.activity = activity;
        this.kind = kind;
        this.updateManager = updateManager;
    }

    @Override
    public void onSuccess(Object result) {
        AppUpdateInfo info = (AppUpdateInfo) result;
        // 2 is UpdateAvailability.UPDATE_AVAILABLE; type 0 is AppUpdateType.FLEXIBLE.
        if (info.updateAvailability() != 2 || !info.isUpdateTypeAllowed(0)) {
            AppLog.info("no flexible update available (%d)", info.updateAvailability());
            return;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        try {
            updateManager.startUpdateFlowForResult(info, 0, activity, UPDATE_REQUEST_CODE);
        } catch (Exception e) {
            AppLog.log(5, "Failed to start the update flow", e, new Object[0]);
        }
    }
}
