package app.database;

/** A row of PlaylistEntity: one playlist ("queue" is the play queue). */
public class PlaylistEntity {
    public int uid;
    public String playlistId;
    public String playlistName;
}
