/*
 * Artwork fetched from a URI through Glide at a square size. The first constructor reads the side
 * length from a dimension resource into the static artworkSize. loadInto starts an asynchronous
 * request whose ArtworkRequestListener passes the drawable to the target, or the vector fallback
 * on failure. getBitmap instead blocks in loadBitmap for up to five seconds and keeps the first
 * non-null bitmap. Two instances match when their uris are equal.
 */
package app.artwork;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ConditionVariable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestFutureTarget;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.atomic.AtomicReference;

import logging.AppLog;

import net.renvetix.androidmusicplayer.R;

public final class WebUrlArtwork extends Artwork {
    /**
     * -1 means the size has not been read yet. volatile makes the value written by one constructor
     * visible to the others.
     */
    public static volatile int artworkSize = -1;

    public final Context context;
    public final Uri uri;
    public final boolean useCache;

    public volatile Bitmap cachedBitmap;

    public WebUrlArtwork(final Context context, final Uri uri, final boolean useCache) {
        this.context = context;
        this.uri = uri;
        this.useCache = useCache;

        // Double-checked locking on the class means the dimension resource is read only once even
        // when several threads construct instances at the same time.
        if (artworkSize == -1) {
            synchronized (WebUrlArtwork.class) {
                if (artworkSize == -1) {
                    final Resources resources = context.getResources();
                    artworkSize = resources.getDimensionPixelSize(R.dimen.cover_art_photo_size);
                }
            }
        }
    }

    @Override
    public Bitmap getBitmap() {
        // A null result from a failed or timed-out load is not kept, so the next call tries again.
        if (this.cachedBitmap == null) {
            synchronized (this) {
                if (this.cachedBitmap == null) {
                    cachedBitmap = loadBitmap(this.context, this.uri, this.useCache, artworkSize);
                }
            }
        }

        return this.cachedBitmap;
    }

    @Override
    public void loadInto(final ArtworkTarget target, final VectorArtwork failoverArtwork) {
        final Context context = target.getContext2();
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;

            final boolean isDestroyed = activity.isDestroyed();
            final boolean isFinishing = activity.isFinishing();
            // Loading is skipped for destroyed or finishing activities, and no fallback is
            // delivered in that case.
            if (isDestroyed || isFinishing) {
                AppLog.logFormat("Cannot load, activity has been destroyed (%s, %s)", isDestroyed, isFinishing);
                return;
            }
        }

        // The drawable reaches the target through the listener. This future target only gives the
        // request a fixed artworkSize square to load into.
        final RequestFutureTarget sizeOverride = new RequestFutureTarget(artworkSize, artworkSize);
        ((RequestBuilder) Glide.with(context)
                .load(this.uri)
                .apply(new RequestOptions().override(artworkSize, artworkSize))
                .skipMemoryCache(false))
                .listener(new ArtworkRequestListener(this, failoverArtwork, target))
                .into(sizeOverride);
    }

    @Override
    public boolean isSameArtwork(final Artwork other) {
        if (other instanceof WebUrlArtwork) {
            final WebUrlArtwork otherArtwork = (WebUrlArtwork) other;
            return this.uri.equals(otherArtwork.uri);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "WebUrlArtwork{'" + this.uri + "'}";
    }

    public static Bitmap loadBitmap(
            final Context context,
            final Uri uri,
            final boolean useCache,
            final int artworkSize) {
        // The condition starts closed, so block waits until BitmapLoadTarget opens it. useCache
        // false makes the request skip Glide's memory cache.
        final ConditionVariable ready = new ConditionVariable(false);
        final AtomicReference result = new AtomicReference();
        ((RequestBuilder) Glide.with(context)
                .asBitmap()
                .apply(new RequestOptions().override(artworkSize, artworkSize))
                .load(uri)
                .skipMemoryCache(!useCache))
                .into(new BitmapLoadTarget(result, ready, uri));

        // block returns false when five seconds pass without the condition opening. The reference
        // is still read afterwards and may be null.
        if (!ready.block(5_000)) {
            AppLog.logFormat("Failed to read Bitmap from %s", uri);
        }

        return (Bitmap) result.get();
    }
}
