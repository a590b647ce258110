package app.database;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

/** A file joined with its PlaylistToGoogleDriveFileEntity link, as the playlist queries read it. */
public class PlaylistFileRow extends GoogleDriveFileEntity {
    public String playlistId;
    public int numberInQueue;
}
