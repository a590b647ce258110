/*
 * Runs the app's Google Drive sync against a LocalDrive server holding files the tests write. The
 * result is checked in the database rows and in the names MainActivity's folder list shows. The
 * server starts once for the class, and sync calls and database reads go through onIo. UI tests
 * launch MainActivity, idle the main looper and poll until the list fills. startedHelper and
 * shownNames are public static so the download tests can reuse them.
 */
package app.drive;

import static app.localmedia.DeviceMediaStore.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.coroutines.DatabaseQuery;
import app.database.DatabaseQueryTask;
import app.support.AppUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPreferences;

/** From the app's start, the bundled service account syncs a folder of the local Drive server into the database. */
@RunWith(AppTestRunner.class)
public class DriveSyncTest {
    private static LocalDrive drive;
    /**
     * One worker thread, so onIo calls run in order and off the test thread, which Robolectric
     * runs as the main thread.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @BeforeClass public static void startDrive() throws Exception { drive = LocalDrive.start(); }
    @AfterClass public static void stopDrive() { drive.stop(); }

    /**
     * get() blocks until the call finishes and rethrows its failure wrapped in an
     * ExecutionException, which fails the test.
     */
    private <T> T onIo(Callable<T> call) throws Exception { return io.submit(call).get(); }

    public static GoogleDriveHelper startedHelper() throws InterruptedException {
        MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
        // Waits up to 200 × 50 ms, about 10 s, for the application's start to build the helper.
        for (int i = 0; i < 200 && app.extraHelper.driveHelper == null; i++) Thread.sleep(50);
        assertNotNull("the start builds the Drive helper", app.extraHelper.driveHelper);
        return (GoogleDriveHelper) app.extraHelper.driveHelper;
    }

    /** The names of the folders and media files MainActivity's list shows, in order. */
    public static List<String> shownNames(MainActivity activity) {
        List<String> names = new ArrayList<>();
        // Empty until the adapter exists, so polling loops can call this right after launch.
        if (activity.folderAdapter == null) return names;
        for (Object item : activity.folderAdapter.items) {
            // Entries that are neither a DriveItem folder nor a DriveItem media file are skipped.
            if (item instanceof DriveItem && (((DriveItem) item).isFolder() || ((DriveItem) item).isMedia())) {
                names.add(((DriveItem) item).fileName);
            }
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private Set<String> namesIn(String folderId) throws Exception {
        // Reads a folder's stored rows through the app's own DatabaseQueryTask; the TreeSet sorts
        // and merges names so the assertions ignore row order.
        List<GoogleDriveFileEntity> rows = onIo(() -> (List<GoogleDriveFileEntity>) AppUtils.performTransaction(
                (DatabaseQuery) AppDatabase.instance.googleDriveFileDao().db, true, false, new DatabaseQueryTask(folderId, 5)));
        Set<String> names = new TreeSet<>();
        for (GoogleDriveFileEntity row : rows) names.add(row.fileName);
        return names;
    }

    private final List<MainActivity> launched = new ArrayList<>();

    /** MainActivity as the app starts it; finished after the test so its checks 5 s later stay out of the next test. */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        launched.add(activity);
        return activity;
    }

    @After public void finishActivities() {
        for (MainActivity activity : launched) activity.finish();
    }

    @Test public void syncFillsTheDatabaseAndDropsRowsGoneFromDrive() throws Exception {
        drive.write("Music/01 intro.mp3", new byte[1000]);
        drive.write("Music/02 song.flac", new byte[2000]);
        drive.write("Music/cover.jpg", new byte[10]);
        drive.write("Music/notes.txt", new byte[10]);
        drive.write("Music/Live/03 live.mp3", new byte[3000]);
        GoogleDriveHelper helper = startedHelper();
        String music = drive.id("Music");

        // 5 counts the four stored entries of Music plus 03 live.mp3 inside Live, reached with the
        // third argument true; notes.txt is not stored, while cover.jpg is.
        assertEquals(5, (int) onIo(() -> helper.syncFolder(music, null, true, true)));
        assertEquals(new TreeSet<>(List.of("01 intro.mp3", "02 song.flac", "Live", "cover.jpg")), namesIn(music));
        assertEquals(Set.of("03 live.mp3"), namesIn(drive.id("Music/Live")));

        // Deleting the file from the served folder is enough for the server to stop listing it.
        new java.io.File(drive.driveDir, "Music/02 song.flac").delete();
        // Forced again, so the folder is relisted and the row of 02 song.flac is dropped while
        // Live's row stays.
        onIo(() -> helper.syncFolder(music, null, false, true));
        assertEquals(new TreeSet<>(List.of("01 intro.mp3", "Live", "cover.jpg")), namesIn(music));
    }

    @Test public void withASharedFolderSetTheMainListShowsItsFilesAndSubfolder() throws Exception {
        drive.write("Shared/01 intro.mp3", new byte[1000]);
        drive.write("Shared/02 song.flac", new byte[2000]);
        drive.write("Shared/notes.txt", new byte[10]);
        drive.write("Shared/Live/03 live.mp3", new byte[3000]);
        AppPreferences.setSharedFolderId(drive.id("Shared"));
        MainActivity activity = launch();
        // Up to 300 rounds of idling the main looper and sleeping 20 ms, about 6 s, until three
        // entries appear.
        for (int i = 0; i < 300 && shownNames(activity).size() < 3; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The subfolder comes before the files, and notes.txt is not shown.
        assertEquals(List.of("Live", "01 intro.mp3", "02 song.flac"), shownNames(activity));
    }

    @Test public void openInDriveAppViewsTheShownFolderInTheDriveApp() throws Exception {
        MainActivity firstRun = launch();
        firstRun.onOptionsItemSelected(new RoboMenuItem(R.id.open_current_folder_in_google_drive));
        // Waits up to 100 × 20 ms for a toast, since it may be posted after the menu call returns.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) Thread.sleep(20);
        assertEquals(firstRun.getString(R.string.not_a_valid_google_drive_folder_msg), ShadowToast.getTextOfLatestToast());
        // Without a valid folder shown, the action only warns and starts nothing.
        assertNull(shadowOf(firstRun).getNextStartedActivity());

        drive.write("Shared/01 intro.mp3", new byte[10]);
        String shared = drive.id("Shared");
        AppPreferences.setSharedFolderId(shared);
        MainActivity activity = launch();
        // Waits until the adapter has a current folder, which the menu action builds its link
        // from.
        for (int i = 0; i < 300 && activity.folderAdapter.currentFolder == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.open_current_folder_in_google_drive));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link carries the shared folder id, and the intent is aimed at the Drive app's
        // package.
        assertEquals("https://drive.google.com/drive/folders/" + shared, view.getDataString());
        assertEquals("com.google.android.apps.docs", view.getPackage());
    }

    private void setSyncedDaysAgo(String folderId, int days) throws Exception {
        // Moves the folder's stored time back by days × 86,400,000 ms (8 days is 691,200,000 ms);
        // the L suffix keeps the product long, where int math would overflow from 25 days up.
        onIo(() -> AppUtils.performTransaction((androidx.room.RoomDatabase) AppDatabase.instance.googleDriveFileDao().db, false, true,
                new app.database.UpdateFileField(folderId, System.currentTimeMillis() - days * 86_400_000L, 3)));
    }

    /** A synced folder is listed again only once its last sync is a week old, or when forced. */
    @Test public void aFolderIsListedAgainAfterAWeekOrWhenForced() throws Exception {
        drive.write("Weekly/Sub/01 a.mp3", new byte[10]);
        GoogleDriveHelper helper = startedHelper();
        String sub = drive.id("Weekly/Sub");
        // With the third argument false, Weekly's sync does not list Sub, so Sub's own first sync
        // below still counts its one file.
        onIo(() -> helper.syncFolder(drive.id("Weekly"), null, false, true));
        assertEquals(1, (int) onIo(() -> helper.syncFolder(sub, null, false, false)));
        drive.write("Weekly/Sub/02 b.mp3", new byte[10]);
        // Listed less than a week ago and not forced, so the new 02 b.mp3 is not picked up and 0
        // comes back.
        assertEquals(0, (int) onIo(() -> helper.syncFolder(sub, null, false, false)));
        setSyncedDaysAgo(sub, 8);
        // Eight days passes the week, so both files are counted.
        assertEquals(2, (int) onIo(() -> helper.syncFolder(sub, null, false, false)));
        drive.write("Weekly/Sub/03 c.mp3", new byte[10]);
        // Forced, so the new third file is counted at once without aging the folder.
        assertEquals(3, (int) onIo(() -> helper.syncFolder(sub, null, false, true)));
    }

    @Test public void forceSyncFromTheMenuShowsANewFileOfTheSharedFolder() throws Exception {
        drive.write("Forced/01 a.mp3", new byte[10]);
        AppPreferences.setSharedFolderId(drive.id("Forced"));
        MainActivity activity = launch();
        await(() -> shownNames(activity).size() == 1);
        drive.write("Forced/02 b.mp3", new byte[10]);
        // The folder was just listed at launch, so only a forced listing can pick up 02 b.mp3
        // within the week, as the weekly test shows.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_force_sync));
        await(() -> shownNames(activity).size() == 2);
        assertEquals(List.of("01 a.mp3", "02 b.mp3"), shownNames(activity));
    }
}
