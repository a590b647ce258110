// Stand-in for Google Sign-In (play-services-auth), class com.google.android.gms.auth.api.signin.GoogleSignInResult.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. The app's shrunk code names it m9.c_2; q and b are its names for getSignInAccount() and getStatus().
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult implements Result {
    /** Real: getSignInAccount(). */
    public final GoogleSignInAccount q;
    /** Real: getStatus(). */
    public final Status b;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.q = account;
        this.b = status;
    }

    @Override
    public Status getStatus() {
        return b;
    }
}
