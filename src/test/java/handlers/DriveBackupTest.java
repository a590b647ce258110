/*
 * Tests backing up the database and shared preferences to the appDataFolder of a LocalDrive
 * server, shared by the class, and restoring from it. The round-trip test saves 800 long rows so
 * the database file passes 100 KiB. It backs up as an ad-free user through the toolbar action,
 * waits for the preferences upload and the success log, then changes the rows and restores. The
 * second test puts databases of 1000 and 102400 bytes in the folder and checks that neither
 * replaces the local database, while the preferences are still restored.
 */
package handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.drive.GoogleDriveHelper;
import app.drive.LocalDrive;
import com.google.api.client.util.DateTime;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import prefs.AppPreferences;

/** Backup to the appDataFolder of the local Drive server (premium), then restore of that database. */
@RunWith(AppTestRunner.class)
public class DriveBackupTest {
    /**
     * Name of the subfolder of drive.appDataDir in which the tests look for this account's
     * uploads.
     */
    private static final String ACCOUNT = "music-player@local-drive-stand-in.iam.example";
    /**
     * Started in startDrive and stopped in stopDrive, so all tests of the class share one server
     * and its folders.
     */
    private static LocalDrive drive;
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @BeforeClass public static void startDrive() throws Exception { drive = LocalDrive.start(); }
    @AfterClass public static void stopDrive() { drive.stop(); }
    @After public void tearDown() { io.shutdown(); }

    private <T> T onIo(Callable<T> call) throws Exception { return io.submit(call).get(); }

    /**
     * Builds rows with ids prefix0, prefix1 and so on, each with a long name, and saves them in
     * one call on the io thread. The round-trip test relies on 800 of them taking the file past
     * 100 KiB.
     */
    private void saveRows(String prefix, int count) throws Exception {
        GoogleDriveFileEntity[] rows = new GoogleDriveFileEntity[count];
        for (int i = 0; i < count; i++) {
            rows[i] = GoogleDriveFileEntity.createGoogleDriveFile(prefix + i, "parent", prefix + i + " "
                    + "a long enough title to make the database grow past one hundred KiB.mp3",
                    "audio/mpeg", null, new DateTime(0L), -1L, 1000L, null, null, null);
        }
        onIo(() -> { AppDatabase.instance.googleDriveFileDao().saveFiles(rows); return null; });
    }

    /**
     * Clearing the static instance after close means later callers reach only the database that
     * initDatabase opens.
     */
    private static void reopenDatabase() {
        AppDatabase.instance.close();
        AppDatabase.instance = null;
        ((MusicApplication) RuntimeEnvironment.getApplication()).initDatabase();
    }

    private GoogleDriveFileEntity row(String id) throws Exception {
        return onIo(() -> AppDatabase.instance.googleDriveFileDao().findByFileId(id));
    }

    /**
     * Polls every 50 ms, up to 200 times (10 s), for the app's start to set driveHelper, and fails
     * if it is still null.
     */
    private static GoogleDriveHelper startedHelper() throws InterruptedException {
        MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && app.extraHelper.driveHelper == null; i++) Thread.sleep(50);
        assertNotNull(app.extraHelper.driveHelper);
        return (GoogleDriveHelper) app.extraHelper.driveHelper;
    }

    @Test public void backupThenRestoreRoundTripsTheDatabase() throws Exception {
        saveRows("kept", 800);
        reopenDatabase(); // closing moves the rows from the write-ahead log into the file the backup measures
        AppPreferences.setAdFree(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user backs up once the app has started and reached Drive.
        GoogleDriveHelper helper = startedHelper();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_backup_to_google_drive));
        File appData = new File(drive.appDataDir, ACCOUNT);
        File backup = new File(appData, "app-database.db");
        // The preferences file appearing marks the end of the uploads. The wait is at most 400 ×
        // 50 ms = 20 s.
        for (int i = 0; i < 400 && !new File(appData, "shared_prefs.xml").exists(); i++) Thread.sleep(50);
        // Over 100 KiB is the size a restore accepts as a database, as the second test shows.
        assertTrue("backup uploaded", backup.length() > 100 * 1024);
        // After its uploads the backup reopens the database, and then reports its success.
        java.util.function.BooleanSupplier reported = () -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("event GoogleDriveBackupSuccess"));
        // Polled the same way: reopening the database comes before the success event is logged.
        for (int i = 0; i < 400 && !reported.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue("backup reported", reported.getAsBoolean());

        // Two changes after the backup, a new row later0 and kept0 removed. A restore must undo
        // both.
        saveRows("later", 1);
        GoogleDriveFileEntity kept = row("kept0");
        onIo(() -> AppDatabase.instance.googleDriveFileDao().removeItems(List.of(kept)));
        onIo(() -> { helper.restoreFromAppData(); return null; });
        assertNotNull(row("kept0"));
        assertNull(row("later0"));
    }

    @Test public void restoreIgnoresADatabaseOf100KiBOrLess() throws Exception {
        saveRows("kept", 1);
        GoogleDriveHelper helper = startedHelper();
        File appData = new File(drive.appDataDir, ACCOUNT);
        appData.mkdirs();
        File prefsFile = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "shared_prefs/shared_prefs.xml");
        // 1000 bytes and exactly 100 × 1024 = 102400 bytes are both refused, so the limit is
        // strict: only a database over 100 KiB is restored.
        for (int size : new int[] {1000, 100 * 1024}) {
            Files.write(new File(appData, "app-database.db").toPath(), new byte[size]);
            // Each round writes different preferences, so the comparison proves that this round's
            // file was the one restored.
            String prefs = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map><int name=\"size\" value=\"" + size + "\" /></map>\n";
            Files.write(new File(appData, "shared_prefs.xml").toPath(), prefs.getBytes(StandardCharsets.UTF_8));
            onIo(() -> { helper.restoreFromAppData(); return null; });
            assertNotNull(size + " bytes: the local database stays", row("kept0"));
            assertEquals(size + " bytes: the preferences are restored", prefs, new String(Files.readAllBytes(prefsFile.toPath()), StandardCharsets.UTF_8));
        }
        // Deleted so the shared server folder holds no leftovers for the other test.
        new File(appData, "app-database.db").delete();
        new File(appData, "shared_prefs.xml").delete();
    }
}
