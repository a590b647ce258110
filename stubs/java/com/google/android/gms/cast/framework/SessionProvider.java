// Stand-in for Google Cast framework (play-services-cast-framework), class com.google.android.gms.cast.framework.SessionProvider.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls (the app supplies none: its OptionsProvider answers null).
package com.google.android.gms.cast.framework;

import android.content.Context;

public abstract class SessionProvider {
    private final Context context;
    private final String category;

    protected SessionProvider(Context context, String category) {
        this.context = context;
        this.category = category;
    }

}
