/*
 * Glide target that lets a thread wait for a bitmap. The waiter shares the AtomicReference and
 * ConditionVariable with this target and blocks on the condition. The target stores the loaded
 * bitmap in the reference and then opens the condition.
 */
package app.artwork;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ConditionVariable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.concurrent.atomic.AtomicReference;

public final class BitmapLoadTarget extends CustomTarget {
    public final AtomicReference result;
    public final ConditionVariable ready;

    public BitmapLoadTarget(
            final AtomicReference result,
            final ConditionVariable ready,
            final Uri uri) {
        this.result = result;
        this.ready = ready;
    }

    @Override
    public final void onResourceReady(final Object resource, final Transition transition) {
        // The result is set before open, so the woken thread reads it.
        this.result.set((Bitmap) resource);
        this.ready.open();
    }

    @Override
    public final void onLoadCleared(final Drawable placeholder) {
        // Clear and failure also open the condition, leaving the reference unchanged, so the
        // waiter never stays blocked.
        ready.open();
    }

    @Override
    public final void onLoadFailed(final Drawable errorDrawable) {
        ready.open();
    }
}
