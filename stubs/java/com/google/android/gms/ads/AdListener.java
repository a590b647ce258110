// Stand-in for Google Mobile Ads SDK (play-services-ads), class com.google.android.gms.ads.AdListener.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. e() is the shrunk app's name for onAdLoaded(); the stand-in AdView calls it once a requested ad has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Real: onAdLoaded(). */
    public void e() {
    }
}
