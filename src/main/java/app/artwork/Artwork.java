package app.artwork;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.wrapper.MultiAdapter;

/**
 * Represents an artwork image that may or may not be available immediately.
 */
public abstract class Artwork {
    /**
     * A failOverResId of 0 means there is no failover. With a null artwork, only the failover is
     * shown. With neither, the view is left untouched.
     */
    public static void load(ImageView imageView, Artwork artwork, int failOverResId) {
        final MultiAdapter target = new MultiAdapter(16, imageView);
        final VectorArtwork vectorArtwork;
        if (failOverResId != 0) {
            // The failover is always tinted and comes from the shared cache, so repeated calls
            // reuse one instance per resource id.
            vectorArtwork = VectorArtwork.obtain(target.getContext2(), failOverResId, true);
        } else {
            vectorArtwork = null;
        }

        if (artwork != null) {
            artwork.loadInto(target, vectorArtwork);
        } else if (vectorArtwork != null) {
            vectorArtwork.deliverTo(target);
        }
    }

    /**
     * Gets the bitmap image for this Artwork. Loading it may block the calling thread.
     */
    public abstract Bitmap getBitmap();

    /**
     * Loads artwork data into the given target.
     *
     * @param target           a target to have drawable installed into.
     * @param failoverArtwork  optional artwork to show when this artwork cannot be shown.
     */
    public abstract void loadInto(final ArtworkTarget target, final VectorArtwork failoverArtwork);

    /**
     * Checks if two Artwork represent same artwork image as their source.
     */
    public abstract boolean isSameArtwork(final Artwork other);
}
