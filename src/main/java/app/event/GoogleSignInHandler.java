package app.event;

import android.accounts.Account;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import logging.AppLog;

import net.renvetix.androidmusicplayer.MainActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.playback2.DownloadRunnable;

import app.drive.util.DriveUtils;
import app.drive.util.ThreadPools;

/**
 * Listener that handles a successful Google sign-in.
 */
public final class GoogleSignInHandler implements OnSuccessListener, SwipeRefreshLayout.OnRefreshListener {
    public final MainActivity activity;

    public GoogleSignInHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        GoogleSignInAccount account = (GoogleSignInAccount) result;
        // When account.B is null, newAccount stays null and is still handed to EventTask once the
        // scopes check passes.
        Account newAccount = (account.B == null) ? null : new Account(account.B, "com.google");

        // Check if the account has all the necessary permissions/scopes.
        Set<Scope> grantedScopes = new HashSet<Scope>(account.H);
        Set<String> grantedPermissions = new HashSet<>(grantedScopes.size());
        for (Scope scope : grantedScopes) {
            grantedPermissions.add(scope.q);
        }
        // Every entry of DriveUtils.DRIVE_SCOPES must be granted. A partial grant only logs the
        // scopes received and returns, so nothing is queued on the IO pool.
        if (!grantedPermissions.containsAll(Arrays.asList(DriveUtils.DRIVE_SCOPES))) {
            AppLog.warn("Did not get all required scopes on sign-in, got %s", TextUtils.join(", ", new HashSet<>(account.H)));
            return;
        }
        ThreadPools.ioPool.execute(new EventTask(activity, 7, newAccount));
    }

    /**
     * The main screen's pull to refresh (MainActivity sets this as the swipe container's
     * listener): re-syncs the shown folder the way the "force sync" menu item does. With no folder
     * list there is nothing to sync, so the spinner is stopped.
     */
    @Override
    public void onRefresh() {
        if (activity.folderAdapter == null) {
            activity.swipeRefreshLayout.setRefreshing(false);
            return;
        }
        ThreadPools.ioPool.execute(new DownloadRunnable(activity, activity.folderAdapter, 0));
    }
}
