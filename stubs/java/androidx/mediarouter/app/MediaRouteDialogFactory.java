// Stand-in for AndroidX MediaRouter (androidx.mediarouter:mediarouter), class androidx.mediarouter.app.MediaRouteDialogFactory.
// This is not the real library (androidx.mediarouter is served only from Google's Maven repository, not from
// Maven Central); it holds only what the app's code calls. No routes are discovered here.
package androidx.mediarouter.app;

public class MediaRouteDialogFactory {
    private static final MediaRouteDialogFactory DEFAULT = new MediaRouteDialogFactory();

    public MediaRouteDialogFactory() {
    }

    public static MediaRouteDialogFactory getDefault() {
        return DEFAULT;
    }
}
