// Stand-in for Google Play services base (play-services-base), class com.google.android.gms.signin.SignInOptions.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls: zaa, the SDK's name for the default options, which the app's copy
// of the SDK's client settings (app/cast/CastSessionHelper) stores.
package com.google.android.gms.signin;

public final class SignInOptions {
    /** The default options. */
    public static final SignInOptions zaa = new SignInOptions();

    private SignInOptions() {
    }
}
