/*
 * Wraps an in-memory Bitmap, which getBitmap returns unchanged. loadInto shows the bitmap through
 * a BitmapDrawable, or falls back to the vector artwork when the bitmap is null.
 */
package app.artwork;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * {@link Artwork} implementation backed by a {@link android.graphics.Bitmap}.
 */
public final class BitmapArtwork extends Artwork {
    public final Bitmap bitmap;

    public BitmapArtwork(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public void loadInto(final ArtworkTarget target, final VectorArtwork failoverArtwork) {
        if (this.bitmap != null) {
            final Context context = target.getContext2();
            final Resources resources = context.getResources();
            // Passing Resources lets the BitmapDrawable take the display density, so the bitmap is
            // scaled for the screen.
            target.setDrawable(new BitmapDrawable(resources, this.bitmap));
        } else if (failoverArtwork != null) {
            failoverArtwork.deliverTo(target);
        }
    }

    @Override
    public boolean isSameArtwork(final Artwork other) {
        if (other == null) {
            // A null other matches only an artwork that has no bitmap either.
            return this.bitmap == null;
        } else if (other instanceof BitmapArtwork) {
            if (this.bitmap == null) {
                return ((BitmapArtwork) other).bitmap == null;
            }
            // sameAs compares dimensions, config and pixel data, so two distinct Bitmap objects
            // with equal content count as the same artwork.
            return this.bitmap.sameAs(((BitmapArtwork) other).bitmap);
        } else {
            return false;
        }
    }
}
