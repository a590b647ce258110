// Stand-in for Google Sign-In (play-services-auth), class com.google.android.gms.auth.api.signin.GoogleSignInClient.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. Nothing signs in: the intent names Play services' sign-in screen,
// which does not exist here, so the result comes back only when a test or run delivers one.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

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
}
