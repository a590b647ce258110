/*
 * Completes an artwork load on the UI thread. A non-null bitmap is wrapped in a BitmapDrawable
 * built from the target context's resources and installed on the target. Otherwise the fallback
 * vector artwork, if one was given, delivers itself to the same target.
 */
package app.tasks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.artwork.ArtworkTarget;
import app.artwork.VectorArtwork;

/**
 * On the UI thread, installs a loaded bitmap into the artwork target, or the failover artwork
 * when there is no bitmap (kind 7 of TaskRunnable).
 */
public final class ArtworkDelivery implements Runnable {
    public final Object source;
    public final Object target;
    public final Object extra;

    public ArtworkDelivery(Object source, Object target, Object extra) {
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Bitmap bitmap = (Bitmap) this.source;
        ArtworkTarget imageTarget = (ArtworkTarget) this.target;
        VectorArtwork listener = (VectorArtwork) this.extra;
        if (bitmap != null) {
            bitmap.getWidth();
            bitmap.getHeight();
            Context context = imageTarget.getContext2();
            Resources resources = context.getResources();
            // The drawable is built with the target context's resources, so its density follows
            // the target's display.
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            imageTarget.setDrawable(drawable);
        } else if (listener != null) {
            listener.deliverTo(imageTarget);
        }
    }
}
