// Stand-in for Google Sign-In (play-services-auth), class com.google.android.gms.auth.api.signin.GoogleSignInClient.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. Nothing signs in: the intent names Play services' sign-in screen,
// which does not exist here, so the result comes back only when a test or run delivers one.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Real: the intent of the interactive sign-in screen, started for a result. */
    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage("com.google.android.gms");
        return intent;
    }

    /**
     * Real: signs in without UI when a saved sign-in still fits. Here it succeeds with the account a
     * test or run set through GoogleSignIn, else fails with status code 4 (SIGN_IN_REQUIRED).
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            source.setResult(account);
        } else {
            source.setException(new ApiException(new Status(4, null, null, null)));
        }
        return source.getTask();
    }
}
