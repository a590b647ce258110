/*
 * Handles a media permission result by scheduling a reload for each granted required permission.
 * Every other entry is logged and shows a snackbar, with a DispatchingClickListener on the bridge
 * as its grant action, then schedules a different reload task on the bridge. The bridge and its
 * owning activity come from the scanner's subStore slot.
 */
package app.localmedia;

import com.google.android.material.snackbar.Snackbar;

import app.drive.util.ThreadPools;
import logging.AppLog;
import app.playback.DispatchingClickListener;
import app.tasks.ReloadTask;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;

import ui.PermissionBridge;

/**
 * Listener that handles the result of media permission requests.
 * A granted media permission schedules a reload task; any other result is logged
 * and a snackbar offering to grant the permission is shown.
 */
public final class PermissionResultHandler implements PermissionResultListener {

    public final LocalMediaScanner mediaStoreHelper;

    public PermissionResultHandler(final LocalMediaScanner param) {
        this.mediaStoreHelper = param;
    }

    @Override
    public final void onPermissionResult(final String[] permissions, final int[] grantResults) {
        final String[] requiredPerms = LocalMediaScanner.getMediaPermissions();
        nextPermission:
        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
            for (String required : requiredPerms) {
                if (required.equals(permission)) {
                    if (grantResults[i] == 0) {
                        ThreadPools.scheduledPool.execute(new ReloadTask(25, this));
                        continue nextPermission;
                    }
                    break;
                }
            }
            AppLog.warn("Permission: %s grant result: %s", new Object[]{permission, Integer.valueOf(grantResults[i])});
            final PermissionBridge bridge = (PermissionBridge) this.mediaStoreHelper.subStore;
            final MainActivity activity = bridge.owner;
            final String message = activity.getString(R.string.read_storage_permission_denied_msg, new Object[]{activity.getString(R.string.app_name)});
            final DispatchingClickListener grantListener = new DispatchingClickListener(4, bridge);
            // Duration -2 is the Material library's indefinite length, so the snackbar stays until
            // dismissed or acted on.
            final Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.file_list_rv), message, -2);
            snackbar.setAction(snackbar.getContext().getText(R.string.grant_permission_button), grantListener);
            snackbar.show();
            ThreadPools.scheduledPool.execute(new ReloadTask(13, bridge));
        }
    }

}
