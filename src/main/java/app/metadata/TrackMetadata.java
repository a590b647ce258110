package app.metadata;

/**
 * Artist, album, artwork and genre of a track as found online (iTunes lookup). Missing fields
 * are empty strings, as optString gives them.
 */
public class TrackMetadata {
    public final String artist;
    public final String album;
    public final String artworkUrl;
    public final String genre;
    /** 0 for a song or album lookup, 1 for an audiobook. */
    public final int kind;

    public TrackMetadata(String artist, String album, String artworkUrl, String genre, int kind) {
        this.artist = artist;
        this.album = album;
        this.artworkUrl = artworkUrl;
        this.genre = genre;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "TrackMetadata{artist='" + artist + "', album='" + album + "', artworkUrl='"
            + artworkUrl + "', genre='" + genre + "'}";
    }
}
