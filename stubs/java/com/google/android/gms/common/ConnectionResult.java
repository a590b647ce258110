// Stand-in for Google Play services base (play-services-basement), class com.google.android.gms.common.ConnectionResult.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. 
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}
