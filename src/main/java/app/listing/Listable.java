package app.listing;

/**
 * A library entry that a search can match: the texts it is found by (a folder or playlist by its
 * name; a media file by title, artist, album, genre and MIME type).
 */
public interface Listable {
    String[] getSearchFields();
}
