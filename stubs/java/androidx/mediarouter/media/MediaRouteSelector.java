// Stand-in for AndroidX MediaRouter (androidx.mediarouter:mediarouter), class androidx.mediarouter.media.MediaRouteSelector.
// This is not the real library (androidx.mediarouter is served only from Google's Maven repository, not from
// Maven Central); it holds only what the app's code calls. No routes are discovered here.
package androidx.mediarouter.media;

public final class MediaRouteSelector {
    /** The selector that matches no route. */
    public static final MediaRouteSelector EMPTY = new MediaRouteSelector();

    private MediaRouteSelector() {
    }
}
