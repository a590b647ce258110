package prefs;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;

/**
 * The app's settings, kept in the "shared_prefs" file that MusicApplication.onCreate opens into
 * {@link #prefs} before any activity, service or receiver runs. That file is also what the backup
 * agent and the Drive backup save. Many callers read and write keys on {@link #prefs} directly; the
 * methods here cover the settings that have a meaning beyond one key.
 */
public final class AppPreferences {
    /** Turns the stored root folder to and from JSON. */
    public static final Gson gson = new Gson();

    /** Set once by MusicApplication.onCreate; null before that. */
    public static volatile SharedPreferences prefs;

    private static final String KEY_SORT_ORDER = "preferred_sort_order";
    private static final String KEY_SHOW_DOWNLOADED_ONLY = "show_downloaded_files_only";
    private static final String KEY_SHOW_WHATSAPP_FILES = "show_whatsapp_files";
    private static final String KEY_VIDEO_VIEW = "video_view_enabled";
    private static final String KEY_AUTO_UPDATE = "auto_update_folders";
    private static final String KEY_DRIVE_FOLDER_ID = "google_drive_folder_id";
    private static final String KEY_DRIVE_RESOURCE_KEY = "google_drive_resource_key";
    private static final String KEY_ROOT_FOLDER = "root_folder_json";
    private static final String KEY_SYNC_IN_PROGRESS = "sync_in_progress";
    private static final String KEY_LAST_SYNC_ERROR = "last_sync_error";
    private static final String KEY_LOCAL_SYNC = "local_sync_enabled";
    private static final String KEY_LAST_PLAYING = "last_playing_google_drive_file_id";
    private static final String KEY_AD_FREE = "ad_free_mode_v2";
    private static final String KEY_RECURRING_SUBSCRIPTION = "ad_free_mode_recurring_subscription";

    /** The JSON that {@link #rootItem} was read from, so it is parsed again only after a change. */
    private static String rootItemJson;
    private static DriveFolderViewModel rootItem;

    private AppPreferences() {
    }

    public static boolean isInitialized() {
        return prefs != null;
    }

    /**
     * Blocks until the edits saved earlier with apply() are on disk, the way GoogleDriveFolderDialog
     * commits before it restarts the activity. Does nothing before the file is opened.
     */
    public static void apply() {
        SharedPreferences preferences = prefs;
        if (preferences != null) {
            preferences.edit().commit();
        }
    }

    /** 0 name A-Z, 1 name Z-A, 2 latest first, 3 oldest first; written by SortOrderSelectionFragment. */
    public static int getSortOrder() {
        return prefs.getInt(KEY_SORT_ORDER, 0);
    }

    /** The "show downloaded files only" filter that also applies when the queue is built from a folder. */
    public static boolean getPageFilter() {
        return prefs.getBoolean(KEY_SHOW_DOWNLOADED_ONLY, false);
    }

    /** Whether local WhatsApp voice notes and audio are listed; written by LibraryViewModel.setShowWhatsAppFiles. */
    public static boolean isShowWhatsAppFiles() {
        return prefs.getBoolean(KEY_SHOW_WHATSAPP_FILES, false);
    }

    /** Whether videos play in the player's video view instead of showing cover art (premium). */
    public static boolean isVideoViewEnabled() {
        return prefs.getBoolean(KEY_VIDEO_VIEW, false);
    }

    public static void setVideoViewEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_VIDEO_VIEW, enabled).apply();
    }

    /** Whether a folder is checked once a day for new files (UpdateCheckTask); no screen turns it off. */
    public static boolean isAutoUpdateEnabled() {
        return prefs.getBoolean(KEY_AUTO_UPDATE, true);
    }

    /**
     * The id of the Google Drive folder the library syncs: "root" for the whole Drive after sign-in,
     * or a shared folder's id. Null when none is set, and callers then use "local_files".
     */
    public static String getSharedFolderId() {
        return prefs.getString(KEY_DRIVE_FOLDER_ID, null);
    }

    /** Store it together with its resource key ({@link #setResourceKey}) so syncs use a matching pair. */
    public static void setSharedFolderId(String folderId) {
        prefs.edit().putString(KEY_DRIVE_FOLDER_ID, folderId).apply();
    }

    /** The resource key of the synced folder, null for none; read back as "google_drive_resource_key". */
    public static void setResourceKey(String resourceKey) {
        prefs.edit().putString(KEY_DRIVE_RESOURCE_KEY, resourceKey).apply();
    }

    /** The folder the user set as default, null when none is set or the stored copy can't be read. */
    public static synchronized DriveFolderViewModel getRootItem() {
        String json = prefs.getString(KEY_ROOT_FOLDER, null);
        if (json == null) {
            return null;
        }
        if (!json.equals(rootItemJson)) {
            DriveFolderViewModel folder;
            try {
                GoogleDriveFileEntity entity = gson.fromJson(json, GoogleDriveFileEntity.class);
                folder = entity == null ? null : new DriveFolderViewModel(entity);
            } catch (JsonParseException e) {
                folder = null;
            }
            rootItem = folder;
            rootItemJson = json;
        }
        return rootItem;
    }

    /** Null clears the default folder. A sync stores the folder again to keep the copy current. */
    public static synchronized void setRootItem(DriveFolderViewModel folder) {
        if (folder == null) {
            prefs.edit().remove(KEY_ROOT_FOLDER).apply();
        } else {
            prefs.edit().putString(KEY_ROOT_FOLDER, gson.toJson(folder.entity)).apply();
        }
    }

    public static void setSyncInProgress(boolean inProgress) {
        prefs.edit().putBoolean(KEY_SYNC_IN_PROGRESS, inProgress).apply();
    }

    /** The message of the last failed sync, null to clear it. */
    public static void setLastError(String error) {
        prefs.edit().putString(KEY_LAST_SYNC_ERROR, error).apply();
    }

    /** Library from this device's files only, without Google Drive; read as "local_sync_enabled". */
    public static void setLocalOnlySync(boolean enabled) {
        prefs.edit().putBoolean(KEY_LOCAL_SYNC, enabled).apply();
    }

    /** The file playing now, null after it stops; AppInitTask offers it again at the next start. */
    public static void setCurrentMediaId(String googleDriveFileId) {
        prefs.edit().putString(KEY_LAST_PLAYING, googleDriveFileId).apply();
    }

    /**
     * Whether the user has bought ad-free mode, which also unlocks the premium features (video view,
     * playback speed, backup, home screen shortcuts, podcast export). Only a purchase sets it.
     */
    public static boolean isPremium() {
        return prefs.getBoolean(KEY_AD_FREE, false);
    }

    public static void setAdFree(boolean adFree) {
        prefs.edit().putBoolean(KEY_AD_FREE, adFree).apply();
    }

    /** Ad-free from a one-time purchase, not from the recurring subscription. */
    public static boolean hasLifetimePurchase() {
        return isPremium() && !prefs.getBoolean(KEY_RECURRING_SUBSCRIPTION, false);
    }
}
