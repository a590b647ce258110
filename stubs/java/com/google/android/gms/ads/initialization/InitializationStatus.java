// Stand-in for Google Mobile Ads SDK (play-services-ads), interface
// com.google.android.gms.ads.initialization.InitializationStatus.
// This is not the real SDK; it holds only what the app's code calls (none of its members).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
