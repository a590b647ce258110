package util;

/**
 * Tags of one media file (title, artist, album, genre, MIME type and duration in milliseconds),
 * as read from the file itself or from the content provider that shared it. Empty strings and a
 * duration of zero or less mean "unknown".
 */
public final class MediaInfo {
    public final String title;
    public final String artist;
    public final String album;
    public final String genre;
    public final String mimeType;
    public final long durationMs;

    public MediaInfo(String title, String artist, String album, String genre, String mimeType,
                     long durationMs) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.genre = genre;
        this.mimeType = mimeType;
        this.durationMs = durationMs;
    }
}
