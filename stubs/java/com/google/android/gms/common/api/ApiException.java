// Stand-in for Google Play services base (play-services-basement), class com.google.android.gms.common.api.ApiException.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. The field b is the shrunk app's name for the status (real: getStatus()).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    /** Real: getStatus(). */
    public final Status b;

    public ApiException(Status status) {
        super(status.b + ": " + status);
        this.b = status;
    }
}
