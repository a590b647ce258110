/*
 * Artwork drawn from a drawable resource id, optionally tinted with the app's primary color.
 * obtain hands out shared instances from two LRU caches, one per tint mode, keyed by resource id.
 * deliverTo makes the target load the vector itself, posting to the main thread when called from
 * another thread. getBitmap rasterizes the drawable at its intrinsic size. loadInto treats a resId
 * of zero as no artwork and uses the fallback instead.
 */
package app.artwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import app.coroutines.VectorArtworkDelivery;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

import net.renvetix.androidmusicplayer.R;

public final class VectorArtwork extends Artwork {
    /**
     * Each cache holds at most 10 instances and evicts the least recently used one beyond that.
     */
    public static final LruCache tintedCache = new LruCache(10);
    public static final LruCache plainCache = new LruCache(10);

    public final Context context;
    public final int resId;
    public final boolean tinted;

    public VectorArtwork(
            final Context context,
            int resId,
            final boolean tinted) {
        this.context = context;
        this.resId = resId;
        this.tinted = tinted;
    }

    @Override
    public Bitmap getBitmap() {
        final Drawable drawable = context.getDrawable(resId);
        // Intrinsic width and height must be positive. createBitmap throws for a drawable that
        // reports no intrinsic size (-1).
        final Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        if (tinted) {
            // SRC_ATOP keeps the drawable's alpha shape and paints the primary color over its
            // visible pixels.
            drawable.setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        } else {
            // Clearing the filter makes the plain variant draw in its own colors.
            drawable.clearColorFilter();
        }

        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void loadInto(final ArtworkTarget target, final VectorArtwork failoverArtwork) {
        if (this.resId != 0) {
            deliverTo(target);
        } else if (failoverArtwork != null) {
            failoverArtwork.deliverTo(target);
        }
    }

    @Override
    public boolean isSameArtwork(final Artwork other) {
        if (other instanceof VectorArtwork) {
            final VectorArtwork otherArtwork = (VectorArtwork) other;
            // A tinted and a plain artwork with the same id do not count as the same.
            if (!this.tinted && !otherArtwork.tinted) {
                return this.resId == otherArtwork.resId;
            } else {
                // Tinting always uses the same color, so both must be tinted and share a resId.
                return this.tinted == otherArtwork.tinted && this.resId == otherArtwork.resId;
            }
        } else {
            return false;
        }
    }

    public void deliverTo(final ArtworkTarget target) {
        if (!ThreadPools.isMainThread()) {
            // Off the main thread the delivery is posted, so loadVector always runs on the main
            // thread, and this call returns before it does.
            UiUtils.postToMainThread(new VectorArtworkDelivery(this, target));
        } else {
            target.loadVector(resId, tinted);
        }
    }

    public static VectorArtwork obtain(
            final Context context, final int resId, final boolean tinted) {
        final LruCache cache;
        if (tinted) {
            cache = tintedCache;
        } else {
            cache = plainCache;
        }

        // Reuse cached instances per resource id.
        final VectorArtwork existing = (VectorArtwork) cache.get(resId);
        if (existing != null) {
            return existing;
        } else {
            // The first caller's context is stored in the cached instance and is reused for every
            // later caller with the same id and tint mode.
            final VectorArtwork artwork = new VectorArtwork(context, resId, tinted);
            // For example, obtain(ctx, id, true) twice returns the same object, while obtain(ctx,
            // id, false) creates a separate plain instance.
            cache.put(resId, artwork);
            return artwork;
        }
    }

    @Override
    public String toString() {
        return "VectorArtwork{'" + this.resId + "'}";
    }
}
