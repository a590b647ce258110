package app.database;

/** A PodcastToGoogleDriveFileEntity row as the episode lookups return it. */
public class PodcastQueueRow extends PodcastToGoogleDriveFileEntity {
}
