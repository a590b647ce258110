package app.metadata;

/**
 * Track metadata of an audiobook found online; it also carries the book's description.
 */
public class AudioBookMetadata extends TrackMetadata {
    public final String description;

    public AudioBookMetadata(String artist, String album, String artworkUrl, String genre,
                             String description) {
        super(artist, album, artworkUrl, genre, 1);
        this.description = description;
    }
}
