// Stand-in for Google Cast framework (play-services-cast-framework), class com.google.android.gms.cast.framework.Session.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. 
package com.google.android.gms.cast.framework;

import android.content.Context;

public abstract class Session {
    private final Context context;
    private final String sessionId;
    boolean connected;

    protected Session(Context context, String sessionId) {
        this.context = context;
        this.sessionId = sessionId;
    }

    public final Context getContext() {
        return context;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final boolean isConnected() {
        return connected;
    }
}
