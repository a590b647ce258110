// Stand-in for AndroidX MediaRouter (androidx.mediarouter:mediarouter), class androidx.mediarouter.media.MediaRouter.
// This is not the real library (androidx.mediarouter is served only from Google's Maven repository, not from
// Maven Central); it holds only what the app's code calls. No routes are discovered here.
package androidx.mediarouter.media;

import android.content.Context;

public final class MediaRouter {
    private static MediaRouter instance;

    private MediaRouter() {
    }

    /** The one router of the process. */
    public static synchronized MediaRouter getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }
}
