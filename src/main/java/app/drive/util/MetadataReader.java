/*
 * Reads artist, genre, duration and cover art from media URIs using one MediaMetadataRetriever
 * that it owns and reuses. getRetriever binds the retriever to a URI and records it in currentUri,
 * so repeated calls for the same URI skip setDataSource. Every accessor goes through getRetriever
 * and falls back to a default or null when binding fails. All calls share the retriever and
 * currentUri without locking. close releases the retriever.
 */
package app.drive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import analytics.Analytics;
import androidx.media3.extractor.metadata.id3.Id3Util;
import logging.AppLog;
import net.renvetix.androidmusicplayer.R;

/**
 * Read relevant metadata for the media items.
 */
public final class MetadataReader implements AutoCloseable {
    /** An ID3v1 genre number as tags store it, bare or in round brackets: "17" or "(17)". */
    public static final Pattern GENRE_CODE_PATTERN = Pattern.compile("^\\(?(\\d+)\\)?$");
    /**
     * Set only after setDataSource succeeds. getRetriever compares against it to decide whether
     * binding again is needed.
     */
    public Uri currentUri;
    public final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    public final Context context;

    public MetadataReader(Context context) {
        this.context = context;
    }

    @Override
    public void close() {
        try {
            retriever.release();
        } catch (Exception e) {
            AppLog.warn("close/Failed to release MediaMetadataRetriever: %s", e.getMessage());
            e.getMessage();
            Handler handler = UiUtils.mainHandler;
            Analytics.logException(e);
        }
    }

    /**
     * Tries artist, album artist, author and writer in that order and returns the first non-empty
     * value. If all are empty, it returns the writer value, which can be null, or "" when the URI
     * could not be bound.
     */
    public String getArtistName(Uri uri) {
        final int[] metadataKeys = {
                MediaMetadataRetriever.METADATA_KEY_ARTIST,
                MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST,
                MediaMetadataRetriever.METADATA_KEY_AUTHOR,
                MediaMetadataRetriever.METADATA_KEY_WRITER
        };

        String artist = null;
        for (int key : metadataKeys) {
            if (!TextUtils.isEmpty(artist = extractMetadata(uri, key, ""))) {
                return artist;
            }
        }
        return artist;
    }

    public Bitmap getCoverArt(Uri uri, int width, int height) {
        final MediaMetadataRetriever mediaRetriever = getRetriever(uri);
        if (mediaRetriever == null) {
            return null;
        }

        byte[] data = mediaRetriever.getEmbeddedPicture();
        if (data != null) {
            // Embedded art is scaled against this resource size. The width and height arguments
            // are used only for the frame fallback on API 30 and up.
            final int dimension = (int) context.getResources().getDimension(R.dimen.cover_art_photo_size);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode reads only the image bounds, without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            int scale = 1;
            if (imageHeight > dimension || imageWidth > dimension) {
                // Doubles the scale while both half-dimensions divided by it stay at least the
                // target. Example: target 300, image 1600x1200, halves 800x600. Scale 1 becomes 2,
                // then 4; at 4, 200 is below 300, so the image decodes at 400x300.
                final int halfHeight = imageHeight / 2;
                final int halfWidth = imageWidth / 2;

                // Calculate the largest size/power of 2
                while ((halfHeight / scale) >= dimension
                        && (halfWidth / scale) >= dimension) {
                    scale *= 2;
                }
            }
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        Bitmap bitmap;
        // With no embedded picture, falls back to a video frame. On API 30 and up, the frame is
        // scaled to width x height from the nearest sync frame, and the negative time lets the
        // retriever choose a representative frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            bitmap = mediaRetriever.getScaledFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
        } else {
            bitmap = mediaRetriever.getFrameAtTime();
        }
        if (bitmap == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Frame wasn't available, attempt to fetch the primary image itself.
            try {
                // On API 28 and up, a file with no frame can still yield its primary image. An
                // IllegalStateException here leaves the result null.
                bitmap = mediaRetriever.getPrimaryImage();
            } catch (IllegalStateException ignored) {
            }
        }
        if (bitmap != null) {
            bitmap.getWidth();
            bitmap.getHeight();
        }
        return bitmap;
    }

    public long getDuration(Uri uri) {
        String duration = extractMetadata(uri, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(-1L));
        // If binding fails, the default "-1" parses to -1. A missing key returns null, which also
        // maps to -1. Any other text goes to Long.parseLong, which throws if the text is not
        // numeric.
        return duration != null ? Long.parseLong(duration) : -1L;
    }

    public String getGenre(Uri uri) {
        String genre = extractMetadata(uri, MediaMetadataRetriever.METADATA_KEY_GENRE, "");
        Pattern genrePattern = GENRE_CODE_PATTERN;
        // Returns null when the key is missing and "" when the URI could not be bound, before any
        // pattern check.
        if (genre == null) {
            return null;
        }
        if (genre.isEmpty()) {
            return "";
        }
        // Numeric genre codes are mapped to their names.
        Matcher matcher = GENRE_CODE_PATTERN.matcher(genre);
        // Example: "(17)" and "17" both capture 17 and are resolved through
        // Id3Util.resolveV1Genre. A number too large for an int, such as "99999999999", fails
        // parseInt, so the raw text is returned.
        if (matcher.matches() && matcher.groupCount() >= 1 && matcher.group(1) != null) {
            try {
                return Id3Util.resolveV1Genre(Integer.parseInt(matcher.group(1)));
            } catch (NumberFormatException e) {
                AppLog.d(null, "Invalid genre: %s", genre);
                return genre;
            }
        }
        // Text in brackets that is not numeric loses only the outer brackets: "(Rock)" becomes
        // "Rock", and "Rock" stays as it is.
        return genre.startsWith("(") && genre.endsWith(")") ? genre.substring(1, genre.length() - 1) : genre;
    }

    public String extractMetadata(Uri uri, int metadataKey, String defaultValue) {
        final MediaMetadataRetriever mediaRetriever = getRetriever(uri);
        if (mediaRetriever == null) {
            return defaultValue;
        }
        // defaultValue applies only when binding fails. For a bound URI, the retriever's own
        // result is returned, which can be null for an absent key.
        return mediaRetriever.extractMetadata(metadataKey);
    }

    public MediaMetadataRetriever getRetriever(Uri uri) {
        // If the retriever is already bound to this URI then return it.
        if (uri.equals(currentUri)) {
            return retriever;
        }
        try {
            retriever.setDataSource(context, uri);
        } catch (Exception e) {
            AppLog.warn("getMmr/Failed to set media source to %s: %s", uri, e.getMessage());
            return null;
        }
        currentUri = uri;
        return retriever;
    }
}
