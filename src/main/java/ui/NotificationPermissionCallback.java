/*
 * Handles the result of a permission request made for a song row. Each permission is logged with
 * whether it was granted. When the first result is a denial, an indefinite snackbar on the file
 * list offers a grant button backed by a DispatchingClickListener for the holder's request
 * context.
 */
package ui;

import android.app.Activity;

import net.renvetix.androidmusicplayer.R;

import app.playback.DispatchingClickListener;
import app.localmedia.PermissionResultListener;
import logging.AppLog;
import requests.RequestContext;
import com.google.android.material.snackbar.Snackbar;

public final class NotificationPermissionCallback implements PermissionResultListener {
    public final SongViewHolder holder;

    public NotificationPermissionCallback(SongViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onPermissionResult(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            AppLog.debug("Permission '%s' -> %s", permissions[i], Boolean.valueOf(grantResults[i] == 0));
        }
        // 0 is PackageManager.PERMISSION_GRANTED. The length check keeps an empty result array
        // from reaching index 0.
        if (grantResults.length > 0 && grantResults[0] != 0) {
            RequestContext requestContext = this.holder.listener;
            Activity activity = (Activity) requestContext.activity;
            String string = activity.getString(R.string.post_notification_permission_denied_msg, new Object[]{activity.getString(R.string.app_name)});
            DispatchingClickListener clickAction = new DispatchingClickListener(0, requestContext);
            // -2 is Snackbar.LENGTH_INDEFINITE, so the message stays until it is dismissed or its
            // action is tapped.
            Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.file_list_rv), string, -2);
            snackbar.setAction(snackbar.getContext().getText(R.string.grant_permission_button), clickAction);
            snackbar.show();
        }
    }
}
