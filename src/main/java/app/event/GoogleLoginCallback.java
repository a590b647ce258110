/*
 * Receives the result of the silent Google sign-in that MediaHelper.signIn starts. On success, the
 * account goes to a newly started GoogleSignInHandler. On failure, the callback logs the error and
 * opens the ConditionVariable stored in the helper's webServer field, so a thread blocked in
 * awaitCredentials stops waiting.
 */
package app.event;

import android.app.Activity;
import android.os.ConditionVariable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

import app.cast.CastSessionHelper;
import app.drive.util.DriveUtils;
import logging.AppLog;
import app.signin.GoogleSignInHandler;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class GoogleLoginCallback
        implements OnSuccessListener, OnFailureListener {
    public final CastSessionHelper castHelper;

    public GoogleLoginCallback(CastSessionHelper castSessionHelper) {
        this.castHelper = castSessionHelper;
    }

    @Override
    public void onSuccess(Object googleSignInAccount) {
        new GoogleSignInHandler(
                        this.castHelper, (GoogleSignInAccount) googleSignInAccount)
                .start();
    }

    @Override
    public void onFailure(Exception exception) {
        AppLog.log(
                5,
                "Failed to get credentials for Google login",
                exception,
                new Object[0]);
        CastSessionHelper castSessionHelper = this.castHelper;
        ((ConditionVariable) castSessionHelper.webServer).open();
        if (exception instanceof ApiException) {
            Status status = ((ApiException) exception).b;
            AppLog.warn("Google ApiException error is %s", status);
            // Status 4 is SIGN_IN_REQUIRED, the code signIn sets when no account is signed in.
            // Only then is interactive sign-in launched, from the activity held weakly in items,
            // which may already be gone.
            if (status.b == 4) {
                Activity activity =
                        (Activity) ((WeakReference) castSessionHelper.items).get();
                if (activity == null) {
                    AppLog.warn("Activity is null");
                    return;
                }
                DriveUtils.startGoogleSignIn(activity);
            }
        }
    }
}
