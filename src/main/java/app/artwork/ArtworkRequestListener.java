/*
 * Glide request listener that ties one web artwork load to an ArtworkTarget and an optional vector
 * fallback. On failure it delivers the fallback to the target if there is one. On success it hands
 * the drawable to the target. Returning true tells Glide the event was handled; returning false
 * lets Glide carry on with its own target.
 */
package app.artwork;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ArtworkRequestListener implements RequestListener {
    public final VectorArtwork artwork;
    public final ArtworkTarget target;

    public ArtworkRequestListener(
            final WebUrlArtwork webUrlArtwork,
            final VectorArtwork artwork,
            final ArtworkTarget target) {
        this.artwork = artwork;
        this.target = target;
    }

    @Override
    public final boolean onLoadFailed(final GlideException e, final Object model, final Target glideTarget, final boolean isFirstResource) {
        if (artwork != null) {
            artwork.deliverTo(target);
            return true; // We handled failure for this Glide request.
        } else {
            // With no fallback, returning false lets Glide treat the failure in its usual way.
            return false;
        }
    }

    @Override
    public final boolean onResourceReady(final Object resource, final Object model, final Target glideTarget, final DataSource dataSource, final boolean isFirstResource) {
        // The cast means the request must produce drawables. Returning false still lets Glide
        // deliver the resource to the request's own target.
        target.setDrawable((Drawable) resource);
        return false;
    }
}
