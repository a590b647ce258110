package net.renvetix.androidmusicplayer.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

import prefs.AppPreferences;

/**
 * The top of the library: the id that root-level playlists name as their parent, the "local
 * files" playlist, and the item the library opens at. The rules match the ones LibraryItem uses:
 * with no Drive folder set the root is "local_files".
 */
public final class LibraryRoots {
    private LibraryRoots() {
    }

    /** The synced Drive folder's id ("root" for the whole Drive), else "local_files". */
    public static String rootId() {
        String folderId = AppPreferences.getSharedFolderId();
        return TextUtils.isEmpty(folderId) ? PlaylistViewModel.LOCAL_FILES : folderId;
    }

    /**
     * The playlist of the audio and video files on this device under parentId (null when it is
     * itself the root, as with local-only sync). Its count is unknown until it loads.
     */
    public static PlaylistViewModel localFiles(Context context, String parentId) {
        return PlaylistViewModel.create(
                -1,
                PlaylistViewModel.LOCAL_FILES,
                context.getString(R.string.stored_on_sdcard_tip),
                parentId);
    }

    /**
     * The item the library starts at: the local files with local-only sync; otherwise the stored
     * default folder, or a folder item for the synced Drive folder id; the local files when no
     * Drive folder is set.
     */
    public static LibraryItem rootItem(Context context) {
        if (AppPreferences.prefs.getBoolean("local_sync_enabled", false)) {
            return localFiles(context, null);
        }
        DriveFolderViewModel stored = AppPreferences.getRootItem();
        if (stored != null) {
            return stored;
        }
        String folderId = AppPreferences.getSharedFolderId();
        if (TextUtils.isEmpty(folderId)) {
            return localFiles(context, null);
        }
        GoogleDriveFileEntity entity = new GoogleDriveFileEntity();
        entity.googleDriveFileId = folderId;
        entity.mimeType = "application/vnd.google-apps.folder";
        entity.resourceKey = AppPreferences.prefs.getString("google_drive_resource_key", null);
        entity.numChildren = -1;
        entity.lastSyncTime = -1;
        return new DriveFolderViewModel(entity);
    }
}
