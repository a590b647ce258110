// Stand-in for Google Play services base (play-services-basement), class com.google.android.gms.common.api.Result.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. 
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
