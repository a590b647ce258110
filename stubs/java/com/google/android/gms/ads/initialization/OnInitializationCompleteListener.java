// Stand-in for Google Mobile Ads SDK (play-services-ads), interface
// com.google.android.gms.ads.initialization.OnInitializationCompleteListener.
// This is not the real SDK; it holds only what the app's code calls.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
