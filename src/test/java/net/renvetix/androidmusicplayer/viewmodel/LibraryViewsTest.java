package net.renvetix.androidmusicplayer.viewmodel;

import static app.localmedia.DeviceMediaStore.await;
import static app.localmedia.DeviceMediaStore.onIo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import androidx.lifecycle.LiveData;
import androidx.room.util.DBUtil;
import app.database.DatabaseQueryTask;
import app.database.ObserveContext;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.localmedia.DeviceMediaStore;
import app.localmedia.LocalMediaScanner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import prefs.AppPreferences;
import ui.CreatePlaylistDialogFragment;

/** The views at the root of the library: each appears once it has content. */
@RunWith(AppTestRunner.class)
public class LibraryViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceMediaStore store;

    /**
     * Local-only sync is turned on for every test; one test turns it off to see the extra root
     * entries.
     */
    @Before public void setUp() throws Exception {
        store = DeviceMediaStore.install();
        AppPreferences.setLocalOnlySync(true);
    }

    /**
     * Each iteration runs one DatabaseQueryTask for the file as a writable transaction, so
     * play("x", 5) records five plays of x.
     */
    private static void play(String fileId, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            onIo(() -> DBUtil.performBlocking(AppDatabase.instance.googleDriveFileDao().database, false, true, new DatabaseQueryTask(fileId, 8)));
        }
    }

    /**
     * Every file gets its own artist and album, so count files give count artists and count
     * albums. Ids take the form local_file-<prefix><i>, for example local_file-f0.
     */
    private static void saveLocalFiles(int count, String prefix) throws Exception {
        for (int i = 0; i < count; i++) {
            GoogleDriveFileEntity file = DriveFileFactory.createLocalFile(prefix + i, prefix + i, "artist " + prefix + i, "album " + prefix + i, null, 200_000, null, "audio/mpeg", 0);
            onIo(() -> { AppDatabase.instance.googleDriveFileDao().saveFiles(file); return null; });
        }
    }

    /**
     * Runs getTopLevelItems on the IO thread and keeps only the ids, in order.
     */
    private List<String> topLevelIds(LibraryItem folder, boolean showWhatsAppFiles) throws Exception {
        List<String> ids = new ArrayList<>();
        for (LibraryItem item : onIo(() -> folder.getTopLevelItems(app, showWhatsAppFiles))) ids.add(item.fileId);
        return ids;
    }

    /** The views on screen: the root shows them as carousels of up to five. */
    private static List<String> shownViewIds(List<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof CarouselItem) for (DriveItem view : ((CarouselItem) item).entities.flatten()) ids.add(view.fileId);
        }
        return ids;
    }

    @Test public void rootOfTheSyncedLibraryListsTheViewsWithContent() throws Exception {
        shadowOf(app).grantPermissions(LocalMediaScanner.getMediaPermissions());
        for (int i = 0; i < 11; i++) store.addAudio("Song " + i, "Artist " + i, "Album " + i, 200_000, true);
        onIo(() -> LocalMediaScanner.updateLocalMusic(app, false));
        GoogleDriveFileEntity first = onIo(() -> AppDatabase.instance.googleDriveFileDao().findByFileId("local_file-1"));
        // One queued item and one playlist make the queue and playlist views appear. Five plays
        // each of files 1 to 5 qualify frequently played.
        onIo(() -> PlaylistToGoogleDriveFileEntity.addToQueue(DriveItem.fromEntity(first)));
        onIo(() -> CreatePlaylistDialogFragment.createPlaylist(app, "Mix"));
        for (int id = 1; id <= 5; id++) play("local_file-" + id, 5);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The root fills in asynchronously, so the test waits until at least five views are shown
        // before it checks their order.
        await(() -> shownViewIds(activity.folderAdapter.items).size() >= 5);
        assertEquals(Arrays.asList("queue", "user_created_playlists", "frequently_played", "artists", "albums"),
                shownViewIds(activity.folderAdapter.items));
    }

    @Test public void frequentlyPlayedNeedsFivePlayedFilesArtistsAndAlbumsMoreThanTen() throws Exception {
        LibraryItem root = LibraryRoots.localFiles(app, null);
        saveLocalFiles(10, "f");
        for (int i = 0; i < 4; i++) play("local_file-f" + i, 5);
        play("local_file-f4", 4);
        // Ten files with four played five times and one played four times show nothing: frequently
        // played has too few files, and artists and albums have too few entries.
        assertEquals(Arrays.asList(), topLevelIds(root, false));
        // An eleventh file and a fifth play of f4 are both added before the next check, which then
        // shows all three views.
        saveLocalFiles(1, "g");
        play("local_file-f4", 1);
        assertEquals(Arrays.asList("frequently_played", "artists", "albums"), topLevelIds(root, false));
    }

    @Test public void withoutLocalOnlySyncTheRootAlsoOffersLatestAndLocalFilesOnlyAtTheRoot() throws Exception {
        saveLocalFiles(1, "f");
        AppPreferences.setLocalOnlySync(false);
        // With sync off, the root offers latest_files and local_files. Passing showWhatsAppFiles
        // true gives an empty root, and a queue view offers neither.
        assertEquals(Arrays.asList("latest_files", "local_files"), topLevelIds(LibraryRoots.localFiles(app, null), false));
        assertEquals(Arrays.asList(), topLevelIds(LibraryRoots.localFiles(app, null), true));
        assertEquals(Arrays.asList(), topLevelIds(PlaylistViewModel.create(1, "queue", "Queue", "local_files"), false));
    }

    @Test public void artistAndAlbumViewsNameTheirEntriesByUrlSafeBase64() throws Exception {
        // The artist ">>>?" and album "Rock" give the ids expected at the end: standard Base64 of
        // ">>>?" is "Pj4+Pw==", and the URL-safe alphabet turns '+' into '-'. The padding is kept.
        GoogleDriveFileEntity file = DriveFileFactory.createLocalFile("1", "Song", ">>>?", "Rock", null, 200_000, null, "audio/mpeg", 0);
        onIo(() -> { AppDatabase.instance.googleDriveFileDao().saveFiles(file); return null; });
        ObserveContext context = new ObserveContext(null, null, null);
        List<String> ids = new ArrayList<>();
        for (String view : new String[]{"artists", "albums"}) {
            LiveData<?> children = PlaylistViewModel.create(1, view, view, "local_files").observe(context, null, null, null);
            // The empty observer keeps the LiveData active so that it loads, and await waits until
            // it holds a value.
            children.observeForever(value -> {});
            await(() -> children.getValue() != null);
            for (DriveItem item : ((Children) children.getValue()).flatten()) ids.add(item.fileId);
        }
        assertEquals(Arrays.asList("artist-Pj4-Pw==", "album-Um9jaw=="), ids);
    }
}
