// Stand-in for Google Play services base (play-services-base), class com.google.android.gms.common.api.PendingResult.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. 
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    /** Told the status once the result is set. */
    public interface StatusListener {
        void onComplete(Status status);
    }

    public abstract void addStatusListener(StatusListener listener);
}
