/*
 * Long-presses rows of the main list, built through the shared screen helpers, then taps entries
 * in the menu each press opens and checks toasts, preferences and database rows. A song row opens
 * an entity menu whose entries depend on whether the file is on Drive, in the audio cache or on
 * the device. A shared Drive folder row opens a chooser that sets or clears the default folder and
 * removes the folder from the shared list. A podcast row opens a list whose unsubscribe entry
 * deletes the podcast. Database reads and writes go through io, off the main thread.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ui.Screen.*;

import android.net.Uri;
import androidx.room.util.DBUtil;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import media.cache.AudioCacheManager;
import app.database.DatabaseQueryTask;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.database.PodcastRow;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPreferences;

/** The long-press menus of the list's rows: a song, a Drive folder and a podcast. */
@RunWith(AppTestRunner.class)
public class LongPressMenusTest {
    @Test public void songMenuOffersAddToQueueThenRemoveFromQueue() throws Exception {
        MainActivity activity = launch();
        MediaFileViewModel song = song("s1", "Art");
        // Row type 2 yields a SongViewHolder; the long press goes to its file-and-cover view, not
        // the item view.
        SongViewHolder row = (SongViewHolder) row(activity, 2, song, null);
        row.fileAndCoverView.performLongClick();
        settle();
        tap(shown(activity, EntityMenuDialog.class), "Add to queue");
        assertEquals("Added to queue", ShadowToast.getTextOfLatestToast());
        // Membership is read through io because the queue lives in the database.
        assertTrue(io(() -> PlaylistToGoogleDriveFileEntity.contains("queue", song)));
        // The second menu is built from the new state, so its entry flips to Remove from queue.
        row.fileAndCoverView.performLongClick();
        settle();
        tap(shown(activity, EntityMenuDialog.class), "Remove from queue");
        assertEquals("Removed from queue", ShadowToast.getTextOfLatestToast());
        assertFalse(io(() -> PlaylistToGoogleDriveFileEntity.contains("queue", song)));
    }

    /**
     * Each call binds a fresh row, opens its menu, copies the entry labels and dismisses the
     * dialog. It settles afterwards so the next long press starts with no menu showing.
     */
    private static List<String> menuOf(MainActivity activity, MediaFileViewModel song) {
        ((SongViewHolder) row(activity, 2, song, null)).fileAndCoverView.performLongClick();
        settle();
        EntityMenuDialog menu = shown(activity, EntityMenuDialog.class);
        List<String> rows = rows(menu);
        menu.dismiss();
        settle();
        return rows;
    }

    @Test public void songMenuRowsFollowWhereTheFileIs() throws Exception {
        MainActivity activity = launch();
        List<String> drive = menuOf(activity, song("s1", "Art"));
        // An uncached Drive song gets the Drive, download and artist entries, but no device delete
        // and no artist rename.
        assertTrue(drive.toString(), drive.contains("Open in Google Drive") && drive.contains("Download")
                && drive.contains("More by Art") && !drive.contains("Delete from device") && !drive.contains("Rename artist"));

        File audio = File.createTempFile("song", ".mp3");
        Files.write(audio.toPath(), new byte[] {1, 2, 3});
        // Caching a three-byte file under id s1 makes the same song count as downloaded.
        AudioCacheManager.instance.cache.put(audio, "s1");
        List<String> cached = menuOf(activity, song("s1", "Art"));
        assertTrue(cached.toString(), cached.contains("Rename artist") && !cached.contains("Download")
                && cached.stream().anyMatch(row -> row.startsWith("Remove downloaded copy")));

        GoogleDriveFileEntity local = new GoogleDriveFileEntity();
        local.googleDriveFileId = "local_file-9";
        local.fileName = "nine.mp3";
        local.mimeType = "audio/mpeg";
        // An id in the local_file form plus a content URI marks a device file: delete and upload
        // appear, while the Drive entry and rename do not.
        local.localFileUri = Uri.parse("content://media/external/audio/media/9");
        List<String> device = menuOf(activity, new MediaFileViewModel(local));
        assertTrue(device.toString(), device.contains("Delete from device") && device.contains("Upload to Google Drive")
                && !device.contains("Open in Google Drive") && !device.contains("Rename artist"));
    }

    @Test public void driveFolderMenuSetsAndRemovesTheDefaultAndLeavesTheSharedFolders() throws Exception {
        MainActivity activity = launch();
        GoogleDriveFileEntity entity = new GoogleDriveFileEntity();
        entity.googleDriveFileId = "F2";
        entity.fileName = "Live";
        entity.parentFolderId = "sharedGoogleDriveFolders";
        entity.mimeType = "application/vnd.google-apps.folder";
        DriveFolderViewModel folder = new DriveFolderViewModel(entity);
        // The folder is saved both as its own row and as a member of the shared list, so its
        // removal can be checked in both places.
        io(() -> {
            AppDatabase.instance.googleDriveFileDao().saveFiles(entity);
            return PlaylistToGoogleDriveFileEntity.add("sharedGoogleDriveFolders", folder);
        });
        FileItemViewHolder row = (FileItemViewHolder) row(activity, 1, folder, null);
        row.itemView.performLongClick();
        settle();
        tap(shown(activity, ChooserListFragment.class), "Set as default folder");
        // The default folder is stored as the preference's root item; removing it below clears
        // that item to null.
        assertEquals("F2", AppPreferences.getRootItem().fileId);
        assertEquals("Live is now the default folder", ShadowToast.getTextOfLatestToast());
        row.itemView.performLongClick();
        settle();
        tap(shown(activity, ChooserListFragment.class), "Remove as default folder");
        assertNull(AppPreferences.getRootItem());
        row.itemView.performLongClick();
        settle();
        tap(shown(activity, ChooserListFragment.class), "Remove from Shared Google Drive folders");
        // Removing the folder from the shared list drops the list entry and also deletes the
        // folder's own row.
        assertFalse(io(() -> PlaylistToGoogleDriveFileEntity.contains("sharedGoogleDriveFolders", folder)));
        assertNull(io(() -> AppDatabase.instance.googleDriveFileDao().findByFileId("F2")));
    }

    @Test public void podcastMenuDeletesASubscribedPodcast() throws Exception {
        MainActivity activity = launch();
        PodcastRow podcast = new PodcastRow();
        podcast.podcastId = "p1";
        podcast.name = "Talk";
        podcast.rssUrl = "http://127.0.0.1/feed.xml";
        // The podcast row is inserted straight through the podcast store on a blocking Room
        // connection, off the main thread.
        io(() -> DBUtil.performBlocking(AppDatabase.instance, false, true, connection -> {
            AppDatabase.instance.podcastDao().store.insert(connection, podcast);
            return null;
        }));
        PodcastListViewModel item = PodcastListViewModel.create("p1", "Talk", 0, "list_of_all_podcasts", podcast);
        row(activity, 5, item, null).itemView.performLongClick();
        settle();
        tap(shown(activity, EntityListFragment.class), "Unsubscribe from Talk");
        // Looked up again by id p1; a null result shows the unsubscribe removed the row.
        assertNull(io(() -> DBUtil.performBlocking(AppDatabase.instance, true, false, new DatabaseQueryTask("p1", 21))));
    }
}
