package app.database;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;

import net.renvetix.androidmusicplayer.database.AppDatabase;

/**
 * A row of PlaylistToGoogleDriveFileEntity: one file's place in one playlist. The static helpers
 * look up, add and remove a file's row in a playlist ("queue" is the play queue); callers name
 * the same operations in several ways, so each name below is one of them.
 */
public class PlaylistToGoogleDriveFileEntity {
    /** The playlist id of the play queue. */
    public static final String QUEUE = "queue";

    public int uid;
    public String playlistId;
    public String googleDriveFileId;
    public int numberInQueue;

    private static RoomDatabase database() {
        return AppDatabase.instance.playlistToGoogleDriveFileDao().database;
    }

    /** Whether the file has a row in the playlist. */
    public static boolean containsFileInPlaylist(String playlistId, DriveFileKey item) {
        if (item == null) {
            return false;
        }
        Integer count = (Integer) DBUtil.performBlocking(database(), true, false,
                new GoogleDriveFileStatements(3, playlistId, item.getFileId()));
        return count != null && count > 0;
    }

    public static boolean contains(String playlistId, DriveFileKey item) {
        return containsFileInPlaylist(playlistId, item);
    }

    public static boolean isInPlaylist(String playlistId, DriveFileKey item) {
        return containsFileInPlaylist(playlistId, item);
    }

    /**
     * Removes the file from the playlist; true when a row was deleted (callers report "removed"
     * on true and a failure otherwise).
     */
    public static boolean containsFileInQueue(String playlistId, DriveFileKey item) {
        if (item == null) {
            return false;
        }
        Integer removed = (Integer) DBUtil.performBlocking(database(), false, true,
                new GoogleDriveFileStatements(4, playlistId, item.getFileId()));
        return removed != null && removed > 0;
    }

    public static boolean remove(String playlistId, DriveFileKey item) {
        return containsFileInQueue(playlistId, item);
    }

    public static boolean removeFromPlaylist(String playlistId, DriveFileKey item) {
        return containsFileInQueue(playlistId, item);
    }

    /**
     * Appends the file to the end of the playlist (number_in_queue one above the current highest)
     * and gives the number of rows added: 1, or 0 for a null item.
     */
    public static int add(String playlistId, DriveFileKey item) {
        if (item == null) {
            return 0;
        }
        return DBUtil.performBlocking(database(), false, true, connection -> {
            Integer last = (Integer) new DatabaseQueryTask(playlistId, 18).invoke(connection);
            PlaylistToGoogleDriveFileEntity row = new PlaylistToGoogleDriveFileEntity();
            row.playlistId = playlistId;
            row.googleDriveFileId = item.getFileId();
            row.numberInQueue = (last == null ? 0 : last) + 1;
            AppDatabase.instance.playlistToGoogleDriveFileDao().insertAdapter.insert(connection, row);
            return SQLiteConnectionUtil.getTotalChangedRows(connection);
        });
    }

    /** Appends the file to the play queue. */
    public static int addToQueue(DriveFileKey item) {
        return add(QUEUE, item);
    }

    public static int enqueue(DriveFileKey item) {
        return add(QUEUE, item);
    }

    public static int refreshQueueList(DriveFileKey item) {
        return add(QUEUE, item);
    }
}
