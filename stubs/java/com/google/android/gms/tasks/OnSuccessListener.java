// Stand-in for Google Play services Tasks (play-services-tasks), class com.google.android.gms.tasks.OnSuccessListener.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. 
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
