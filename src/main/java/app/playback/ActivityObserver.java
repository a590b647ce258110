/*
 * A LiveData observer that branches on the mode fixed at construction and casts target to a
 * different type in each branch. Mode 0 treats the value as a connectivity Boolean for a
 * BackgroundService and records it for crash reports. When connected on unmetered Wi‑Fi with no
 * cast helper yet, it also schedules cast setup through a BackgroundServiceTask. Mode 1 treats the
 * value as a BrowseState for a MainActivity and updates options menu visibility, the action bar
 * title and subtitle, the selected bottom tab and the search hint, then hands the state to the
 * folder adapter. Every other mode copies a Boolean into the checked state of a MenuItem target.
 */
package app.playback;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.Observer;

import com.google.api.client.util.DateTime;

import app.event.MediaHelper;
import app.feed.MenuHolder;
import androidx.fragment.app.Fragment;
import app.drive.NetworkUtils;
import prefs.AppPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.drive.util.UiUtils;

import java.util.Iterator;
import java.util.WeakHashMap;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.service.BackgroundService;
import net.renvetix.androidmusicplayer.viewmodel.BrowseState;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistRow;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

import ui.MediaPlayerFragment;

// Observer whose handling depends on mode: network changes, browse state, or a checkable menu item.
public final class ActivityObserver implements Observer {

    /**
     * Selects the branch of onChanged; it never changes, so one instance always handles the same
     * kind of value.
     */
    public final int mode;
    /**
     * Cast to BackgroundService in mode 0, to MainActivity in mode 1 and to MenuItem otherwise; a
     * target of the wrong type for its mode fails with ClassCastException on the first change.
     */
    public final Object target;

    public ActivityObserver(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onChanged(Object o) {
        switch (mode) {
            case 0:
                BackgroundService service = (BackgroundService) target;
                Boolean connected = (Boolean) o;
                int i = BackgroundService.START_MODE;
                FirebaseCrashlytics store = FirebaseCrashlytics.getInstance();
                String networkConnected = Boolean.toString(connected);
                // The key is rewritten on every change, so crash reports carry the latest known
                // connectivity, whether true or false.
                store.setCustomKey("network_connected", networkConnected);
                // A disconnect only updates the crash key; nothing is scheduled or torn down.
                if (connected) {
                    WeakHashMap players = MediaHelper.instances;
                    // Cast setup is scheduled only while the application has no castHelper and the
                    // network is unmetered Wi‑Fi.
                    if (((MusicApplication) service.getApplicationContext()).castHelper == null
                            && NetworkUtils.isUnmeteredWifi(service.getApplicationContext())) {
                        // Mode 2 of BackgroundServiceTask calls
                        // BackgroundService.setupCastManager; it runs on the main handler after a
                        // 1000 ms delay rather than inside this callback.
                        BackgroundServiceTask startNetworkService = new BackgroundServiceTask(service, 2);
                        Handler mainHandler = UiUtils.mainHandler;
                        mainHandler.postDelayed(startNetworkService, 1000);
                    }
                }
                return;
            case 1:
                MainActivity activity = (MainActivity) target;
                BrowseState directoryState = (BrowseState) o;
                MenuHolder menuHolder = activity.menuHolder;
                LibraryItem folder = directoryState.folder;
                Menu menu = (Menu) menuHolder.target;
                if (menu != null) {
                    // showDownloadItems is true only when the folder is null, or when it neither
                    // needs a refresh nor is selectable; for example, a folder that needs a
                    // refresh hides both download entries.
                    boolean needsRefresh = folder != null && folder.needsRefresh();
                    boolean selectable = folder != null && folder.isSelectable();
                    boolean showDownloadItems = !(needsRefresh || selectable);
                    // Root status and cache presence both come from the stored shared folder id,
                    // not from the folder being browsed; cache info shows for a root id or any
                    // non-empty non-root id.
                    boolean isRootFolder = GoogleDriveFileEntity.isRootFolder(AppPreferences.getSharedFolderId());
                    boolean hasCache = false;
                    if (!isRootFolder && !TextUtils.isEmpty(AppPreferences.getSharedFolderId())) {
                        hasCache = true;
                    }
                    MenuItem openCurrentFolder = menu.findItem(R.id.open_current_folder_in_google_drive);
                    DriveItem otherFolder = AppPreferences.getRootItem();
                    // Shown only when the current folder is a DriveFolderViewModel and the stored
                    // root item is absent or has a file id other than the fixed one compared here.
                    openCurrentFolder.setVisible((otherFolder == null
                            || !TextUtils.equals(otherFolder.fileId, "15dvBIboItiFdnv00mCynBnAAd3QDvExg")) && folder != null && folder instanceof DriveFolderViewModel);

                    // Force sync is always hidden, and every entry in menuIds below is always
                    // shown, whatever folder is open.
                    menu.findItem(R.id.action_force_sync).setVisible(false);
                    menu.findItem(R.id.download_all_audio_files).setVisible(showDownloadItems);
                    menu.findItem(R.id.action_show_downloaded_only).setVisible(showDownloadItems);
                    menu.findItem(R.id.action_cache_info).setVisible(isRootFolder || hasCache);
                    menu.findItem(R.id.action_change_base_folder).setVisible(folder != null && !isRootFolder);
                    menu.findItem(R.id.google_drive_sign_in).setVisible(folder != null && !isRootFolder);
                    menu.findItem(R.id.action_backup_to_google_drive).setVisible(folder != null && isRootFolder);
                    menu.findItem(R.id.action_show_whatsapp_media_files).setVisible(folder != null && (folder instanceof PlaylistViewModel));
                    // The checked state follows the preference even when the item is hidden.
                    menu.findItem(R.id.action_show_whatsapp_media_files).setChecked(AppPreferences.isShowWhatsAppFiles());

                    int[] menuIds = new int[]{R.id.action_search,
                            R.id.action_show_next_songs, R.id.action_show_play_count,
                            R.id.enable_disable_video_view,
                            R.id.fetch_album_art_from_internet,
                            R.id.add_from_url,
                            R.id.add_new_podcasts_to_queue,
                            R.id.cache_podcast_files_before_playing,
                            R.id.enable_chrome_cast,
                            R.id.dark_mode,
                            R.id.send_feedback};
                    for (int id : menuIds) {
                        menu.findItem(id).setVisible(true);
                    }

                    // The podcasts entry is shown only before a fixed cutoff time; after it, this
                    // line leaves the item's visibility as it was.
                    if (System.currentTimeMillis() < DateTime.parseRfc3339("2023-08-01").getValue()) {
                        menu.findItem(R.id.action_podcasts).setVisible(true);
                    }
                }

                LibraryItem directory = directoryState.folder;
                // The up arrow appears only for a folder with a non-empty parentId.
                boolean hasParent = directory != null && !TextUtils.isEmpty(directory.parentId);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(hasParent);
                String title = "";
                String subtitle = null;
                // With no folder or a blank name, the app name becomes the title and the subtitle
                // is cleared to null.
                if (directory == null || TextUtils.isEmpty(directory.getName())) {
                    title = activity.getString(R.string.app_name);
                } else {
                    title = directory.getName();
                    subtitle = directory.getSubtitle(activity);
                }
                activity.getSupportActionBar().setSubtitle(subtitle);
                // The title comparison decides whether the block below runs; pendingRefresh is
                // overwritten on every state, so it is true only when this state changed the
                // title.
                boolean changed = !TextUtils.equals(activity.getTitle(), title);
                activity.scrollPositionViewModel.pendingRefresh = changed;
                if (changed) {
                    activity.setTitle(title);
                    activity.invalidateOptionsMenu();
                    // Only the first MediaPlayerFragment found is told of the folder change.
                    Iterator iter = activity.getSupportFragmentManager().getFragments().iterator();
                    while (true) {
                        if (!iter.hasNext()) {
                            break;
                        }
                        Fragment fragment = (Fragment) iter.next();
                        if (fragment instanceof MediaPlayerFragment) {
                            MediaPlayerFragment playerFragment = (MediaPlayerFragment) fragment;
                            playerFragment.onFolderChanged();
                            break;
                        }
                    }

                    // Pull-to-refresh is enabled only for a playable folder.
                    activity.swipeRefreshLayout.setEnabled(directory != null && directory.isPlayable());

                    int navId;
                    int id;
                    // PodcastListViewModel picks the podcasts tab and hint, PlaylistRow picks the
                    // radio tab and hint, and anything else, including a null folder, picks the
                    // files tab.
                    if (directory != null && directory instanceof PodcastListViewModel) {
                        navId = R.id.podcasts;
                        id = R.string.search_podcasts;
                    } else if (directory != null && directory instanceof PlaylistRow) {
                        navId = R.id.radio;
                        id = R.string.search_radio;
                    } else {
                        navId = R.id.files;
                        id = R.string.search_files;
                    }
                    activity.selectBottomTab(navId);

                    if (activity.searchView != null) {
                        activity.searchView.setQueryHint(activity.getString(id));
                    }
                }
                // Outside podcasts and radio, select the files tab.
                if (activity.bottomNavigationView != null && directory != null
                        && !(directory instanceof PodcastListViewModel)
                        && !(directory instanceof PlaylistRow)) {
                    // This runs on every state, not only when the title changed, so a non-null
                    // folder that is neither a podcast list nor a playlist row re-selects the
                    // files tab each time; a null folder skips it.
                    activity.selectBottomTab(R.id.files);
                    if (activity.navListener != null) {
                        // Keeps the navigation listener pointed at the latest non-podcast,
                        // non-radio folder.
                        activity.navListener.currentFolder = directory;
                    }
                }

                // The adapter always receives the state, even when the menu is null or the title
                // is unchanged.
                activity.folderAdapter.applyDiff(directoryState);
                return;
            default:
                // Reached for every mode other than 0 and 1.
                MenuItem item = (MenuItem) target;
                item.setChecked((Boolean) o);
                return;
        }
    }
}
