/*
 * Runs the app's backup agent under Robolectric and reads the toast it shows, which is the only
 * sign that a backup ran. backUp feeds onBackup an in-memory output and a temporary state file.
 * toast polls the main looper until a toast appears or the wait runs out. One test changes the
 * shared folder id between two backups; the other calls onQuotaExceeded directly.
 */
package net.renvetix.androidmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;
import android.text.format.Formatter;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPreferences;

/** Android's key/value backup of the preferences and the database, taken only for the "root" folder. */
@RunWith(AppTestRunner.class)
public class BackupAgentTest {

    /** Robolectric's native backup helpers write no entities, so the toast after them tells that the backup ran. */
    private void backUp(AndroidMusicPlayerBackupAgent agent) throws Exception {
        // The output holds up to 1 << 20 = 1,048,576 bytes.
        BackupDataOutput data = BackupDataOutputFactory.newInstance(1 << 20);
        File state = File.createTempFile("backup", ".state");
        try (ParcelFileDescriptor newState = ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_READ_WRITE)) {
            // A null old state gives onBackup no previous state, as on a first backup; the
            // descriptor closes when the block ends.
            agent.onBackup(null, data, newState);
        }
    }

    /** The toast the app shows from a pool thread. */
    private static String toast() throws InterruptedException {
        // Up to 100 rounds of 20 ms, about 2 s, run the main looper so that a toast posted from a
        // pool thread reaches ShadowToast; if none comes, the method returns null.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test public void backsUpOnlyForTheRootFolder() throws Exception {
        AppPreferences.setSharedFolderId("some-shared-folder");
        AndroidMusicPlayerBackupAgent agent = BackupAgentController.of(new AndroidMusicPlayerBackupAgent()).create().get();

        backUp(agent);
        // A null here means no toast came, so no backup ran for a folder other than "root".
        assertNull(toast());

        AppPreferences.setSharedFolderId("root");
        backUp(agent);
        assertEquals(agent.getString(R.string.backup_complete_msg), toast());
    }

    @Test public void aBackupOverTheQuotaSaysBothSizes() throws Exception {
        AndroidMusicPlayerBackupAgent agent = BackupAgentController.of(new AndroidMusicPlayerBackupAgent()).create().get();
        // 30,000,000 bytes against a 25,000,000-byte quota; the expected message formats both
        // sizes with Formatter.formatFileSize, as the agent does.
        agent.onQuotaExceeded(30_000_000, 25_000_000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cannot_backup_msg,
                Formatter.formatFileSize(agent, 30_000_000), Formatter.formatFileSize(agent, 25_000_000)), toast());
    }
}
