/*
 * Runs one of two background jobs, chosen by the constructor used: mode 0 pings a URL with a
 * context, and mode 1 finishes a Google sign-in. The sign-in path may log one analytics event,
 * turns the account's B value into an Android account, and fetches credentials through DriveUtils.
 * It then creates or reinitialises the drive helper held by the CastSessionHelper passed in, which
 * is the state it shares with other code. Only after the helper and its account are set does it
 * open that helper's webServer ConditionVariable, so threads blocked on it find a ready helper.
 */
package app.signin;

import app.cast.CastSessionHelper;

import com.google.auth.oauth2.GoogleCredentials;

import app.drive.GoogleDriveHelper;

import app.drive.util.DriveUtils;
import app.drive.util.UiUtils;

import android.accounts.Account;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.ConditionVariable;
import android.os.Handler;
import android.util.LruCache;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;

import prefs.AppPreferences;

import analytics.Analytics;

import logging.AppLog;

public final class GoogleSignInHandler extends Thread {
    /**
     * 0 selects the URL ping and 1 the sign-in handler; run treats any value other than 0 as the
     * sign-in case.
     */
    public final int mode;
    public final Object payload;
    public final Object state;

    /**
     * The client argument is not stored; payload holds the context and state holds the URL to
     * ping.
     */
    public GoogleSignInHandler(Object client, Context context, String str) {
        super();
        this.mode = 0;
        this.payload = context;
        this.state = str;
    }

    public GoogleSignInHandler(CastSessionHelper castSessionHelper, GoogleSignInAccount googleSignInAccount) {
        super("GoogleSignInSuccessHandler");
        this.mode = 1;
        this.state = castSessionHelper;
        this.payload = googleSignInAccount;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                new UrlPinger((Context) this.payload, 0).ping((String) this.state);
                break;
            default:
                GoogleSignInAccount signInAccount = (GoogleSignInAccount) this.payload;
                String email = signInAccount.B;
                Context context = (MusicApplication) ((CastSessionHelper) state).service;
                AtomicReference analyticsClient = Analytics.currentScreen;
                long firstInstallTime;
                try {
                    firstInstallTime = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // An unknown install time of -1 fails the positive check below, so the
                    // analytics event is skipped.
                    firstInstallTime = -1L;
                }
                // Log the sign-in at most three times, and only once a day has passed since install
                if (firstInstallTime > 0L && System.currentTimeMillis() - firstInstallTime >= 86400000L
                        && AppPreferences.prefs.getInt("amplitude_logged", 0) < 3) {
                    Map map = Collections.singletonMap("name", signInAccount.C);
                    // The stored count grows only when logEvent reports success; for example, an
                    // install 30 hours old with a count of 2 logs once and stores 3, after which
                    // the gate stays shut.
                    if (Analytics.logEvent("GoogleSignIn", signInAccount.B, map)) {
                        int logged = AppPreferences.prefs.getInt("amplitude_logged", 0) + 1;
                        AppPreferences.prefs.edit().putInt("amplitude_logged", logged).apply();
                    }
                }
                String id = ((GoogleSignInAccount) this.payload).B;
                Account account;
                // A null B leaves no account, so drive setup is skipped and the ConditionVariable
                // is not opened on this run.
                if (id == null) {
                    account = null;
                } else {
                    account = new Account(id, "com.google");
                }
                if (account == null) {
                    AppLog.log("initGoogleDriveHelper/account is null");
                } else {
                    GoogleCredentials mediaSessionHolder = DriveUtils.getGoogleSession(
                            (MusicApplication) ((CastSessionHelper) state).service,
                            account);
                    CastSessionHelper castSessionHelper = (CastSessionHelper) state;
                    // Without credentials the existing drive helper is left unchanged and the
                    // ConditionVariable stays closed.
                    if (mediaSessionHolder == null) {
                        ((MusicApplication) castSessionHelper.service).getString(R.string.failed_to_get_account_access_msg);
                        Handler handler = UiUtils.mainHandler;
                    } else {
                        // An existing helper is reused through initDrive with the new credentials,
                        // and a new one is built only when none exists; the account assignment and
                        // open() that follow rely on driveHelper being non-null here.
                        GoogleDriveHelper googleDriveHelper = (GoogleDriveHelper) castSessionHelper.driveHelper;
                        if (googleDriveHelper == null) {
                            castSessionHelper.driveHelper
                                    = new GoogleDriveHelper(
                                    (MusicApplication) castSessionHelper.service,
                                    mediaSessionHolder);
                        } else {
                            googleDriveHelper.initDrive(mediaSessionHolder);
                        }

                        ((GoogleDriveHelper)((CastSessionHelper)state).driveHelper).account
                                = (GoogleSignInAccount)this.payload;
                        ((ConditionVariable)((CastSessionHelper)state).webServer).open();
                    }
                }
                break;
        }
    }
}
