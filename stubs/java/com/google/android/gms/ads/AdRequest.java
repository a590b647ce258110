// Stand-in for Google Mobile Ads SDK (play-services-ads), class com.google.android.gms.ads.AdRequest.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. 
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
