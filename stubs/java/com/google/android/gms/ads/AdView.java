// Stand-in for Google Mobile Ads SDK (play-services-ads), class com.google.android.gms.ads.AdView.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. No ad is fetched from a network: the ad a request loads is this view, blank, ready at
// once; as with the SDK, the listener hears that it loaded on the main thread, after loadAd has returned. a(AdRequest) is the
// shrunk app's name for loadAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /** Real: loadAd(request). */
    public void a(AdRequest request) {
        if (request == null) {
            throw new NullPointerException("adRequest");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.e();
            }
        });
    }
}
