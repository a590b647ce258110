/*
 * Checks three list filters in MainActivity: the toolbar's "Downloaded only" action, the WhatsApp
 * setting row over local files, and the in-progress row of a long queue. Each test stores songs
 * through the device media store and scan, or through driveSong, adds them to the queue where
 * needed, and starts MainActivity. It then waits until shownSongs, the sorted titles of the
 * adapter's song items, reaches the expected size. settingRow returns the key of the first
 * LocalSetting item, and the tests follow that key as it flips between its show and hide forms.
 * The preference each filter writes is checked beside the list.
 */
package net.renvetix.androidmusicplayer;

import static app.localmedia.DeviceMediaStore.await;
import static app.localmedia.DeviceMediaStore.onIo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.Menu;
import androidx.appcompat.widget.Toolbar;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.localmedia.DeviceMediaStore;
import app.localmedia.LocalMediaScanner;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import media.cache.AudioCacheManager;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LocalSetting;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import prefs.AppPreferences;

/** The list's filters: "Downloaded only" keeps the files on the device and hides those that would stream; WhatsApp media hide until shown. */
@RunWith(AppTestRunner.class)
public class ListFiltersTest {
    /**
     * The application of the test's app start, used to grant permissions and run the scan.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The titles of the songs the main list shows, sorted. */
    static List<String> shownSongs(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        for (Object item : activity.folderAdapter.items) {
            if (item instanceof MediaFileViewModel) titles.add(((MediaFileViewModel) item).title);
        }
        // Sorting in natural order makes the assertions independent of how the list orders its
        // rows.
        titles.sort(null);
        return titles;
    }

    private static GoogleDriveFileEntity driveSong(String id) throws Exception {
        GoogleDriveFileEntity e = new GoogleDriveFileEntity();
        e.googleDriveFileId = id;
        e.fileName = id + ".mp3";
        // Every Drive song sits in the same parent folder "F1".
        e.parentFolderId = "F1";
        e.mimeType = "audio/mpeg";
        // Saved on the I/O helper; the entity is returned so that a caller can change it and save
        // it again.
        onIo(() -> { AppDatabase.instance.googleDriveFileDao().saveFiles(e); return null; });
        return e;
    }

    @Test public void downloadedOnlyKeepsCachedAndLocalFilesInTheQueue() throws Exception {
        DeviceMediaStore store = DeviceMediaStore.install();
        store.addAudio("Local", "A", "X", 200_000, true);
        shadowOf(app).grantPermissions(LocalMediaScanner.getMediaPermissions());
        onIo(() -> LocalMediaScanner.updateLocalMusic(app, false));
        GoogleDriveFileEntity local = onIo(() -> AppDatabase.instance.googleDriveFileDao().findByFileId("local_file-1"));
        // Three queue entries: the scanned local song and two Drive songs that differ only in
        // their ids.
        for (GoogleDriveFileEntity e : new GoogleDriveFileEntity[]{local, driveSong("Cached"), driveSong("Streamed")}) {
            onIo(() -> PlaylistToGoogleDriveFileEntity.addToQueue(DriveItem.fromEntity(e)));
        }
        File audio = File.createTempFile("song", ".mp3");
        Files.write(audio.toPath(), new byte[] {1, 2, 3});
        AppPreferences.setLocalOnlySync(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only "Cached" gets a file in the audio cache, added after the activity starts and before
        // Queue opens; "Streamed" has none.
        AudioCacheManager.instance.cache.put(audio, "Cached");
        FolderNavigationTest.open(activity, "Queue");
        await(() -> shownSongs(activity).size() == 3);
        // The local song shows its media-store title, and the Drive songs show their file names.
        assertEquals(List.of("Cached.mp3", "Local", "Streamed.mp3"), shownSongs(activity));

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The first call turns the filter on, so only the local and cached files remain.
        menu.performIdentifierAction(R.id.action_show_downloaded_only, 0);
        await(() -> shownSongs(activity).size() == 2);
        assertEquals(List.of("Cached.mp3", "Local"), shownSongs(activity));
        assertEquals(true, AppPreferences.prefs.getBoolean("show_downloaded_files_only", false));
        // The list's last item is a LocalSetting with the key "more_files_hidden", left in place
        // of the hidden files.
        Object footer = activity.folderAdapter.items.get(activity.folderAdapter.items.size() - 1);
        assertEquals("more_files_hidden", ((LocalSetting) footer).key);
        // The same action again turns the filter off, and all three files return.
        menu.performIdentifierAction(R.id.action_show_downloaded_only, 0);
        await(() -> shownSongs(activity).size() == 3);
        assertEquals(List.of("Cached.mp3", "Local", "Streamed.mp3"), shownSongs(activity));
    }

    /** The key of the row that offers a setting (LocalSetting) at the top of the list. */
    private static String settingRow(MainActivity activity) {
        for (Object item : activity.folderAdapter.items) {
            if (item instanceof LocalSetting) return ((LocalSetting) item).key;
        }
        return null;
    }

    /** A WhatsApp voice note among the local files is hidden; the row above the list shows it, and then hides it again. */
    @Test public void whatsAppRowShowsAndHidesTheVoiceNotes() throws Exception {
        DeviceMediaStore store = DeviceMediaStore.install();
        store.addAudio("Song", "A", "X", 200_000, true);
        // The second song's title has the form the list treats as a WhatsApp voice note, so it is
        // hidden at first.
        store.addAudio("PTT-20240101-WA0001", "B", "Y", 200_000, true);
        shadowOf(app).grantPermissions(LocalMediaScanner.getMediaPermissions());
        onIo(() -> LocalMediaScanner.updateLocalMusic(app, false));
        AppPreferences.setLocalOnlySync(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The setting row above the list first offers to show the WhatsApp files.
        await(() -> "show_whatsapp_files".equals(settingRow(activity)));
        assertEquals(List.of("Song"), shownSongs(activity));

        String label = activity.getString(R.string.show_whatsapp_media_files);
        // withText returns the label's own view, and the click on that view is what toggles the
        // setting.
        FolderNavigationTest.withText(activity.fileListView, label).performClick();
        await(() -> shownSongs(activity).size() == 2);
        // The voice note is listed as "Ptt-20240101-wa0001", a recased form of its stored title.
        assertEquals(List.of("Ptt-20240101-wa0001", "Song"), shownSongs(activity));
        // Once the files are shown, the row's key becomes "hide_whatsapp_files"; the same label is
        // clicked again below to hide them.
        await(() -> "hide_whatsapp_files".equals(settingRow(activity)));
        assertEquals("hide_whatsapp_files", settingRow(activity));
        assertEquals(true, AppPreferences.isShowWhatsAppFiles());

        FolderNavigationTest.withText(activity.fileListView, label).performClick();
        await(() -> shownSongs(activity).size() == 1);
        assertEquals(List.of("Song"), shownSongs(activity));
        // The hidden state is written to the preferences as well as applied to the list.
        assertEquals(false, AppPreferences.isShowWhatsAppFiles());
    }

    /** Past 20 files the queue offers "in progress only", which keeps the files of known length; the same row then shows all again. */
    @Test public void inProgressRowOfALongQueueKeepsTheFilesOfKnownLength() throws Exception {
        // 22 songs, more than the 20 needed for the row to appear; %02d names them Song01 to
        // Song22.
        for (int i = 1; i <= 22; i++) {
            GoogleDriveFileEntity e = driveSong(String.format("Song%02d", i));
            // Only Song01 and Song02 get a length, 300 s; every other song keeps 0.
            e.durationInSeconds = i <= 2 ? 300 : 0;
            // Saved a second time because driveSong had already stored the row before its length
            // was set.
            onIo(() -> { AppDatabase.instance.googleDriveFileDao().saveFiles(e); return null; });
            onIo(() -> PlaylistToGoogleDriveFileEntity.addToQueue(DriveItem.fromEntity(e)));
        }
        AppPreferences.setLocalOnlySync(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FolderNavigationTest.open(activity, "Queue");
        await(() -> "show_in_progress_only".equals(settingRow(activity)));
        assertEquals(22, shownSongs(activity).size());

        String label = activity.getString(R.string.in_progress_only);
        FolderNavigationTest.withText(activity.fileListView, label).performClick();
        await(() -> shownSongs(activity).size() == 2);
        // Only the two songs with a length remain.
        assertEquals(List.of("Song01.mp3", "Song02.mp3"), shownSongs(activity));
        await(() -> "show_all".equals(settingRow(activity)));
        assertEquals("show_all", settingRow(activity));
        assertEquals(true, AppPreferences.prefs.getBoolean("show_in_progress_files_only", false));

        // The list is rebuilt after the click, so the test waits for the label again; the
        // "show_all" row reuses the same label.
        await(() -> FolderNavigationTest.withText(activity.fileListView, label) != null);
        FolderNavigationTest.withText(activity.fileListView, label).performClick();
        await(() -> shownSongs(activity).size() == 22);
        assertEquals(22, shownSongs(activity).size());
        // The default given here is true, so a false result comes from the stored value and not
        // from a missing key.
        assertEquals(false, AppPreferences.prefs.getBoolean("show_in_progress_files_only", true));
    }
}
