/*
 * Holds one media file's MediaStore metadata in public final fields. Every constructor argument is
 * stored as given except the title, which is first cleaned by TitleNormalizer.cleanTitle.
 */
package app.localmedia;

import android.net.Uri;

import app.drive.util.TitleNormalizer;

/**
 * Value object holding metadata for a single local media file as queried
 * from MediaStore. Immutable after construction.
 */
public final class MediaFileInfo {
    public final String album;
    public final String artist;
    public final Uri contentUri;
    public final long dateModifiedMs;
    public final long durationMs;
    public final String genre;
    public final String mimeType;
    public final long mediaId;
    public final String title;

    public MediaFileInfo(final long mediaId, final String artist, String title, final String album, final String genre, final String mimeType, final Uri contentUri, final long durationMs, final long dateModifiedMs) {
        this.mediaId = mediaId;
        this.artist = artist;
        // Building a copy from an existing instance, as fillMissingMetadata does, runs cleanTitle
        // again on a title that is already cleaned.
        this.title = TitleNormalizer.cleanTitle(title);
        this.album = album;
        this.genre = genre;
        this.mimeType = mimeType;
        this.contentUri = contentUri;
        this.durationMs = durationMs;
        this.dateModifiedMs = dateModifiedMs;
    }
}
