/*
 * Runs once for each submitted address on the I/O pool, with its three constructor arguments cast
 * back to the dialog, the activity and the link text. Control splits on whether GoogleDriveHelper
 * finds a folder id in the parsed link. On the Drive path the folder is synced before its row is
 * read, because that row comes from the sync. On any other link the code tries podcast discovery,
 * then the link as a feed, then page scraping, and the first step that opens something ends the
 * run. Results reach the user as toasts, a snackbar or an opened library folder; the podcast and
 * web paths post that opening to the UI thread.
 */
package app.tasks;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import androidx.fragment.app.FragmentActivity;

import app.database.DriveFileRecord;
import app.database.PlaylistEntity;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.database.PodcastRow;
import app.drive.util.UiUtils;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

/**
 * Handles the address typed into AddFromUrlDialog on the I/O pool (kind 29 of TaskRunnable, which
 * stays out of the build). The dialog is dismissed first. A Google Drive link is set up as the
 * shared folder, or synced and opened as a playlist; any other link is tried as a podcast (an
 * Apple Podcasts page or a feed) and then scraped for media links, which become a new playlist.
 */
public final class AddFromUrlTask implements Runnable {
    /**
     * Held as Object and cast in run to ui.AddFromUrlDialog, FragmentActivity and String, in that
     * order; any other type makes run throw ClassCastException before the dialog is dismissed.
     */
    public final Object source;
    public final Object target;
    public final Object extra;

    /** The dialog, its activity and the address as typed (trimmed). */
    public AddFromUrlTask(Object source, Object target, Object extra) {
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        ui.AddFromUrlDialog dialog = (ui.AddFromUrlDialog) this.source;
        androidx.fragment.app.FragmentActivity activity = (androidx.fragment.app.FragmentActivity) this.target;
        String link = (String) this.extra;
        // The dialog is dismissed on the activity's thread before the link is processed.
        app.drive.util.UiUtils.runOnUiThreadSafely(activity, dialog::dismissAllowingStateLoss);
        Uri uri = Uri.parse(link);
        String defaultName = "Media";
        // parseFolderId is called here and again on the next line; an empty or null result sends
        // the link to the podcast and scraping path below.
        if (!TextUtils.isEmpty(app.drive.GoogleDriveHelper.parseFolderId(uri))) {
            String folderId = app.drive.GoogleDriveHelper.parseFolderId(uri);
            // With no shared folder set yet, the link becomes the shared folder and nothing else
            // in this method runs.
            if (TextUtils.isEmpty(prefs.AppPreferences.getSharedFolderId())) {
                ui.GoogleDriveFolderDialog.applySharedFolderUrl(activity, uri);
            } else if (TextUtils.equals(folderId, prefs.AppPreferences.getSharedFolderId())) {
                // A link to the folder that is already shared only gets a toast; it is neither
                // synced nor opened.
                app.drive.util.UiUtils.showToast(activity, R.string.shared_folder_id_same_as_previous);
            } else {
                String resourceKey = app.drive.GoogleDriveHelper.getResourceKeyFromUri(uri);
                // awaitCredentials may give null, which is checked first inside the labeled block;
                // a break out of sync goes straight to the report at the end of this branch.
                app.drive.GoogleDriveHelper driveHelper = app.event.MediaHelper.awaitCredentials(activity, null);
                sync:
                {
                    if (driveHelper == null) {
                        logging.AppLog.warn("Google Drive helper is null");
                        app.drive.util.UiUtils.showToast(activity, R.string.gdrive_sync_failure);
                    } else {
                        // FileNotFoundException has to be caught before IOException because it is
                        // a subclass of it. It gets the snackbar that offers to enable sharing,
                        // while any other I/O failure gets the generic sync failure toast.
                        try {
                            driveHelper.syncFolder(folderId, resourceKey, false, true);
                        } catch (FileNotFoundException e) {
                            logging.AppLog.log(5, "Failed to sync Google Drive folder", e, new Object[0]);
                            app.podcast.SnackbarTask shareAction = new app.podcast.SnackbarTask(activity, folderId, 0);
                            app.drive.util.UiUtils.showSnackbar(activity, activity.getString(R.string.gdrive_folder_not_found), activity.getString(R.string.enable_sharing_action_msg), shareAction);
                            break sync;
                        } catch (IOException e) {
                            logging.AppLog.log(5, "Failed to sync %s", e, new Object[]{folderId});
                            app.drive.util.UiUtils.showToast(activity, R.string.gdrive_sync_failure);
                            break sync;
                        }

                        // The row is read only after a successful sync, which is what stores it; a
                        // missing row is logged with no toast.
                        GoogleDriveFileEntity entity = AppDatabase.instance.googleDriveFileDao().findById(folderId);
                        if (entity == null) {
                            logging.AppLog.warn("Folder not found in DB: %s", folderId);
                        } else if (entity.isMedia()) {
                            // A single media file becomes its own manual playlist, named after the
                            // file's title or "Media" when the title is empty; for example, a link
                            // to a file titled "Live set" yields a playlist called "Live set".
                            net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel item = new net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel(entity);
                            String itemResourceKey = item.resourceKey;
                            String fileId = item.fileId;
                            String mimeType = item.mimeType;
                            AtomicReference current = analytics.Analytics.currentScreen;
                            Bundle bundle = new Bundle();
                            bundle.putString("googleDriveFileId", fileId);
                            bundle.putString("resourceKey", itemResourceKey);
                            bundle.putString("mimeType", mimeType);
                            analytics.Analytics.firebaseAnalytics.logEvent("GoogleDriveMediaAdded", bundle);
                            analytics.EventLogger.log("GoogleDriveMediaAdded", bundle);
                            app.database.PlaylistEntity playlist = ui.CreatePlaylistDialogFragment.createPlaylist(activity, !TextUtils.isEmpty(item.title) ? item.title : defaultName);
                            // The playlist is opened only when add reports a positive count;
                            // otherwise control falls through to the unexpected-URL report.
                            if (app.database.PlaylistToGoogleDriveFileEntity.add(playlist.playlistId, item) > 0) {
                                String playlistId = playlist.playlistId;
                                String playlistName = playlist.playlistName;
                                // Opened directly from this pool thread, whereas the podcast and
                                // web paths post the opening to the UI thread.
                                net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel.openFolder(activity,
                                        new net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel(playlistId,
                                                "user_created_playlists", playlistName, "playlist/manual", -1, 0, null, null),
                                        true);
                                return;
                            }
                        } else {
                            // A folder is added under the fixed "sharedGoogleDriveFolders"
                            // playlist id rather than a new playlist, and the view opened below
                            // uses that same id.
                            if (entity.isFolder()) {
                                String playlistName = activity.getString(R.string.shared_google_drive_folder_playlist_name);
                                app.database.PlaylistToGoogleDriveFileEntity.add("sharedGoogleDriveFolders",
                                        new net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel(entity));
                                net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel playlistModel = net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel.create(-1,
                                        "sharedGoogleDriveFolders", playlistName, net.renvetix.androidmusicplayer.viewmodel.LibraryRoots.rootId());
                                app.database.ComponentHolder dao = AppDatabase.instance.googleDriveFileDao();
                                String playlistId = playlistModel.mPlaylistId;
                                // Runs GoogleDriveFileStatements with the playlist id and the
                                // folder id through Room, blocking this thread until it finishes.
                                androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) dao.database, false, true, new app.database.GoogleDriveFileStatements(2, playlistId, folderId));
                                net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel.openFolder(activity, playlistModel, true);
                                AtomicReference current = analytics.Analytics.currentScreen;
                                Bundle bundle = new Bundle();
                                bundle.putString("fileUri", folderId);
                                analytics.Analytics.firebaseAnalytics.logEvent("SecondaryGoogleDriveFoldersAdded", bundle);
                                analytics.EventLogger.log("SecondaryGoogleDriveFoldersAdded", bundle);
                                return;
                            }

                            Locale locale = Locale.ROOT;
                            // Anything that is neither media nor a folder is reported with its id,
                            // resource key and MIME type, and the toast also shows the MIME type.
                            String message = "Not a folder: ID: " + folderId + ", resource key: " + resourceKey + ", mimeType: " + entity.mimeType;
                            analytics.Analytics.logException(new Exception(message));
                            app.drive.util.UiUtils.showToast(activity, R.string.gdrive_file_not_a_folder, entity.mimeType);
                        }
                    }
                }

                // Reached by every path of this branch that does not return: a null helper, a
                // failed sync, a missing row, or a media file that add did not count.
                String message = "Unexpected Google Drive URL: " + uri;
                analytics.Analytics.logException(new Exception(message));
            }
        } else {
            // other links: try them as podcast feeds first, then scrape media URLs from the page
            net.renvetix.androidmusicplayer.viewmodel.Children listing = app.podcast.PodcastLinkResolver.resolvePodcastUri(activity, uri);
            // The same store serves both feed attempts below, the discovered feed and the link
            // itself.
            app.podcast.PodcastManager fetcher = app.event.MediaHelper.getStore(activity);
            podcastLookup:
            {
                // Only the first child that is a PodcastListViewModel is used. A null or empty
                // listing, or one with no such child, leaves the block and goes on to treat the
                // link itself as a feed.
                if (listing != null && listing.mChildContainers.size() > 0) {
                    Iterator iterator = listing.mChildContainers.iterator();
                    net.renvetix.androidmusicplayer.viewmodel.LibraryItem listItem;
                    do {
                        if (!iterator.hasNext()) {
                            break podcastLookup;
                        }
                        listItem = (net.renvetix.androidmusicplayer.viewmodel.LibraryItem) iterator.next();
                    } while (!(listItem instanceof net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel));
                    net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel podcast = (net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel) listItem;
                    try {
                        // A non-null fetch result opens the newly added podcast and returns, and an
                        // IOException here also returns, skipping page scraping. A null
                        // result opens the podcast stored under that feed URL.
                        app.database.DriveFileRecord added = fetcher.addPodcast(podcast.rssUri, null, true);
                        if (added != null) {
                            app.drive.util.UiUtils.runOnUiThreadSafely(activity, () -> openPodcast(activity, added));
                            return;
                        }
                    } catch (IOException e) {
                        logging.AppLog.log(5, "Failed to treat url as RSS feed: %s", e, new Object[]{uri});
                        return;
                    }
                    // Reached when addPodcast gives null for the discovered feed; the stored row
                    // is then looked up by the feed URL string on this thread.
                    app.database.ResourceHolder podcastDao = AppDatabase.instance.podcastDao();
                    String feedUrl = podcast.rssUri.toString();
                    app.database.PodcastRow record = (app.database.PodcastRow) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) podcastDao.database, true, false, new app.database.DatabaseQueryTask(feedUrl, 24));
                    // With no stored row the user gets a toast and the task ends, so page scraping
                    // is not tried.
                    if (record == null) {
                        logging.AppLog.warn("fetchAndHandleUrls/Podcast not found for URI: %s", uri);
                        app.drive.util.UiUtils.showToast(activity, R.string.fail_to_open_url);
                        return;
                    }
                    app.drive.util.UiUtils.runOnUiThreadSafely(activity, () -> openPodcast(activity, record));
                    return;
                }
            }

            // Reached only when discovery found no podcast. Here a null result or an IOException
            // falls through to scraping, unlike the discovered feed above, where an IOException
            // ends the task.
            try {
                app.database.DriveFileRecord record = fetcher.addPodcast(uri, null, true);
                if (record != null) {
                    app.drive.util.UiUtils.runOnUiThreadSafely(activity, () -> openPodcast(activity, record));
                    return;
                }
            } catch (IOException e) {
                logging.AppLog.log(5, "Failed to treat url as RSS feed: %s", e, new Object[]{uri});
            }

            app.database.MediaStreamInfo extracted;
            try {
                // first is used as the page title, third as the list of found links, and second is
                // passed to each web file; an extraction failure is logged and ends the task
                // without a toast.
                extracted = app.drive.util.DriveUtils.getMediaStreamInfo(uri);
            } catch (IOException e) {
                logging.AppLog.error(e, "Failed to extract URLs from %s", uri);
                return;
            }

            if (((List) extracted.third).isEmpty()) {
                app.drive.util.UiUtils.showToast(activity, R.string.no_media_urls_found);
            } else {
                ((List) extracted.third).size();
                String pageTitle = (String) extracted.first;
                Handler handler = app.drive.util.UiUtils.mainHandler;
                // The playlist takes the page title, or "Media" when the title is empty.
                app.database.PlaylistEntity playlist = ui.CreatePlaylistDialogFragment.createPlaylist(activity, !TextUtils.isEmpty(pageTitle) ? (String) extracted.first : defaultName);
                int size = ((List) extracted.third).size();
                ArrayList items = new ArrayList<>(size);
                for (app.drive.util.UriLabel linkItem : (List<app.drive.util.UriLabel>) extracted.third) {
                    // With exactly one link, the file takes the page title; with more, each file
                    // keeps its own label. For example, a page "Episode 4" with links "Part A" and
                    // "Part B" gives files titled "Part A" and "Part B".
                    String title = ((List) extracted.third).size() == 1 ? (String) extracted.first : linkItem.label;
                    items.add(net.renvetix.androidmusicplayer.viewmodel.DriveFileFactory.createWebFile(linkItem.uri, title,
                            (String) extracted.first, null, (String) extracted.second, "web-"));
                }
                // The sort sets the order in which addWebFiles appends the files to the playlist.
                items.sort(new sorting.SortComparator(7));
                addWebFiles(playlist.playlistId,
                        (net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel[]) items.toArray(new net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel[0]));
                AtomicReference current = analytics.Analytics.currentScreen;
                Bundle bundle = new Bundle();
                bundle.putString("fileUri", uri.toString());
                analytics.Analytics.firebaseAnalytics.logEvent("FileAddedViaWebLink", bundle);
                analytics.EventLogger.log("FileAddedViaWebLink", bundle);
                // The opening is posted to the UI thread only after the files are stored and
                // linked.
                app.drive.util.UiUtils.runOnUiThreadSafely(activity, () -> openPlaylist(activity, playlist));
            }
        }
    }

    /** Opens a stored podcast (a row found by its feed URL) in the activity's list. */
    private static void openPodcast(FragmentActivity activity, PodcastRow record) {
        // Both openPodcast overloads open the list under "list_of_all_podcasts"; they differ only
        // in which record fields supply the id and the name.
        LibraryViewModel.openFolder(activity,
                PodcastListViewModel.create(record.podcastId, record.name, -1, "list_of_all_podcasts", record), true);
    }

    /** Opens a podcast just added from its feed; the record holds its id in title, its name in fileId. */
    private static void openPodcast(FragmentActivity activity, DriveFileRecord record) {
        LibraryViewModel.openFolder(activity,
                PodcastListViewModel.create(record.title, record.fileId, -1, "list_of_all_podcasts", record), true);
    }

    /** Opens a playlist made by the user, as the Drive media path above does. */
    private static void openPlaylist(FragmentActivity activity, PlaylistEntity playlist) {
        LibraryViewModel.openFolder(activity, new PlaylistViewModel(playlist.playlistId,
                "user_created_playlists", playlist.playlistName, "playlist/manual", -1, 0, null, null), true);
    }

    /**
     * Stores the web files (they have no row yet) and appends them to the playlist in the given
     * order.
     */
    private static void addWebFiles(String playlistId, MediaFileViewModel[] items) {
        // The entities are gathered in item order and stored with one saveFiles call, so every
        // file is saved before any is added to the playlist.
        GoogleDriveFileEntity[] entities = new GoogleDriveFileEntity[items.length];
        for (int i = 0; i < items.length; i++) {
            entities[i] = items[i].entity;
        }
        AppDatabase.instance.googleDriveFileDao().saveFiles(entities);
        for (MediaFileViewModel item : items) {
            // Each add is a separate call, so the files join the playlist in array order, which is
            // the sorted order from run.
            PlaylistToGoogleDriveFileEntity.add(playlistId, item);
        }
    }
}
