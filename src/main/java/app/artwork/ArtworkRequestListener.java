package app.artwork;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.GlideException;

public final class ArtworkRequestListener implements a8.f_2 {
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
    public final boolean b(final GlideException e) {
        // Without a failover, returning false leaves the failure to the rest of the request.
        if (artwork != null) {
            artwork.deliverTo(target);
            return true; // We handled failure for this Glide request.
        } else {
            return false;
        }
    }

    @Override
    public final void a(final Object resource) {
        target.setDrawable((Drawable) resource);
    }
}
