// Stand-in for Google Cast framework (play-services-cast-framework), class com.google.android.gms.cast.framework.CastSession.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. No device is ever found here: a session exists only when a test or run starts one with SessionManager.startSessionForTest. e() is the shrunk app's name for getRemoteMediaClient().
package com.google.android.gms.cast.framework;

import android.content.Context;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    /** Stand-in only: a session with the given id, not yet started. */
    public CastSession(Context context, String sessionId) {
        super(context, sessionId);
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return connected ? remoteMediaClient : null;
    }

    /** Real: getRemoteMediaClient(). */
    public RemoteMediaClient e() {
        return getRemoteMediaClient();
    }
}
