/*
 * Artwork read from a picture embedded in a media file's metadata, chosen by uri plus tag and
 * picture indexes. getBitmap reads the cover through MetadataReader on the calling thread. It
 * stores the result, even a null one, in bitmapCache, and loaded records that the read has
 * happened. loadInto hands the work to a task on the scheduled thread pool.
 */
package app.artwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.drive.util.MetadataReader;
import app.drive.util.ThreadPools;
import app.tasks.EmbeddedArtworkLoad;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import logging.AppLog;

/**
 * Artwork embedded into media metadata that needs to be loaded using
 * {@link app.drive.util.MetadataReader}.
 */
public final class EmbeddedArtwork extends Artwork {
    public final Context context;
    public final Uri uri;
    public final int tagIndex;
    public final int pictureIndex;
    public final AtomicReference bitmapCache;
    public final AtomicBoolean loaded;

    public EmbeddedArtwork(
            final Context context,
            final Uri uri,
            final int tagIndex,
            final int pictureIndex) {
        this.bitmapCache = new AtomicReference(null);
        this.loaded = new AtomicBoolean(false);
        this.context = context;
        this.uri = uri;
        this.tagIndex = tagIndex;
        this.pictureIndex = pictureIndex;
    }

    @Override
    public Bitmap getBitmap() {
        if (ThreadPools.isMainThread()) {
            // This only logs; the blocking read still runs on the main thread.
            AppLog.d(null, "EmbeddedArtwork#getBitmap called on main thread, this is not recommended.");
        }

        if (!loaded.get()) {
            Bitmap bitmap;
            // try-with-resources closes the reader right after the single cover read.
            try(final MetadataReader reader = new MetadataReader(context)) {
                bitmap = reader.getCoverArt(uri, tagIndex, pictureIndex);
            }
            // The cache is set before the flag, so a caller that sees loaded as true finds the
            // stored bitmap.
            bitmapCache.set(bitmap);
            loaded.set(true);
        }

        return (Bitmap) bitmapCache.get();
    }

    @Override
    public void loadInto(final ArtworkTarget target, final VectorArtwork failoverArtwork) {
        ThreadPools.scheduledPool.execute(new EmbeddedArtworkLoad(this, target, failoverArtwork));
    }

    @Override
    public boolean isSameArtwork(Artwork other) {
        if (other instanceof EmbeddedArtwork) {
            final EmbeddedArtwork otherArtwork = (EmbeddedArtwork) other;
            // Tag and picture indexes are not compared, so two pictures from the same file count
            // as the same artwork.
            return this.uri.equals(otherArtwork.uri);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "EmbeddedArtwork{'" + this.uri + "'}";
    }
}
