// Stand-in for Google Cast SDK (play-services-cast), class com.google.android.gms.cast.internal.Logger,
// the SDK's own tagged logger (the app's copy of the SDK's widget helper makes one).
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls.
package com.google.android.gms.cast.internal;

public class Logger {
    private final String tag;
    private final String prefix;

    public Logger(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix;
    }

}
