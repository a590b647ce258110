// Stand-in for Google Sign-In (play-services-auth), class com.google.android.gms.auth.api.signin.GoogleSignIn.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. Signed out: getLastSignedInAccount answers null until a test or run sets an account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    /** Real: the sign-in client for these options; see GoogleSignInClient. */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** Stand-in only: sets (or with null clears) the signed-in account for a test or run. */
    public static void setLastSignedInAccountForTest(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }
}
