package app.database;

/** A row of PodcastToGoogleDriveFileEntity: one episode file's place in one podcast. */
public class PodcastToGoogleDriveFileEntity {
    public int uid;
    public String podcastId;
    public String googleDriveFileId;
    public int numberInQueue;
}
