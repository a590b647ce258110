/*
 * Links a podcast id to a Drive file id with a queue position; toString prints all four fields for
 * logging.
 */
package app.database;

public final class PodcastEpisodeToDriveFile
{
    public int uid;
    public String podcastId;
    public String googleDriveFileId;
    public int numberInQueue;

    public final String toString() {
        return "PodcastEpisodeToGoogleDriveFileEntity{" +
                "uid=" + this.uid + ", " +
                "podcastId='" + this.podcastId + '\'' + ", " +
                "googleDriveFileId='" + this.googleDriveFileId + '\'' + ", " +
                "numberInQueue=" + this.numberInQueue + '}';
    }
}
