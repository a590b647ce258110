package app.database;

/** A PlaylistToGoogleDriveFileEntity row as the queue-entry queries return it. */
public class PlaylistQueueRow extends PlaylistToGoogleDriveFileEntity {
}
