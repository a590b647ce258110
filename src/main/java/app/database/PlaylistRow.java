package app.database;

/** A PlaylistEntity row as the single-playlist queries return it. */
public class PlaylistRow extends PlaylistEntity {
}
