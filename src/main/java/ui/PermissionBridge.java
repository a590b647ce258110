/*
 * Adapts MainActivity to PermissionChecker. Requests are forwarded, together with the result
 * listener, to the activity field, and checks ask ContextCompat whether that activity holds the
 * permission.
 */
package ui;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import app.localmedia.PermissionChecker;
import app.localmedia.PermissionResultListener;
import net.renvetix.androidmusicplayer.MainActivity;

public final class PermissionBridge implements PermissionChecker {
    public final MainActivity activity;
    public final MainActivity owner;

    public PermissionBridge(MainActivity owner, MainActivity activity) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public final void requestPermissions(String[] permissions,
                                        PermissionResultListener callback) {
        this.activity.requestPermissions(permissions, callback);
    }

    @Override
    public final boolean isPermissionGranted(String permission) {
        // Any result other than PERMISSION_GRANTED, such as denied, is returned as false.
        final int result = ContextCompat.checkSelfPermission(activity, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
