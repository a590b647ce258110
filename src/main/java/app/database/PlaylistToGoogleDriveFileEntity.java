package app.database;

/** A row of PlaylistToGoogleDriveFileEntity: one file's place in one playlist. */
public class PlaylistToGoogleDriveFileEntity {
    public int uid;
    public String playlistId;
    public String googleDriveFileId;
    public int numberInQueue;
}
