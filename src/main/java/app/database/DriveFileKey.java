package app.database;

/**
 * An item that stands for one GoogleDriveFileEntity row (a file, folder or playlist entry of the
 * library), known by its google_drive_file_id; the playlist link helpers take it.
 */
public interface DriveFileKey {
    String getFileId();
}
