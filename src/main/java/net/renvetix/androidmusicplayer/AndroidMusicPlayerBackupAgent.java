/*
 * Registers two backup helpers with the Android backup framework: one for the "shared_prefs"
 * preferences file, and one for the main database file plus its SQLite sidecar files, addressed by
 * paths relative to the app's files directory. onCreate must add both helpers, because
 * BackupAgentHelper's onBackup hands work only to the helpers registered under the keys "prefs"
 * and "files". onBackup runs those helpers only when the stored shared folder id equals "root",
 * then shows a completion toast. onQuotaExceeded logs and toasts both sizes in readable form.
 */
package net.renvetix.androidmusicplayer;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.AppLog;

import prefs.AppPreferences;

import app.drive.util.UiUtils;

/**
 * Backs up the shared preferences and the database files. Backups only run when the account
 * type is "root".
 */
public class AndroidMusicPlayerBackupAgent extends BackupAgentHelper {

    /**
     * Each suffix is appended to the database path with a dash, so "wal" yields
     * "app-database.db-wal".
     */
    public static final String[] sqliteSidecarSuffixes = {
            "journal", "shm", "wal", "useless"
    };

    @Override
    public final void onCreate() {
        super.onCreate();

        // Add shared preferences to be backed up.
        addHelper("prefs", new SharedPreferencesBackupHelper(
                this, "shared_prefs"));

        // Add database files to be backed up.
        List<File> allFiles = new ArrayList<>();
        File mainDatabase = getDatabasePath("app-database.db");
        // When the database has not been created yet, the list stays empty and the "files" helper
        // is given no files; sidecar names are only added when the main file exists.
        if (mainDatabase.exists()) {
            allFiles.add(mainDatabase);
            for (String suffix : sqliteSidecarSuffixes) {
                String filePath = mainDatabase.getPath() + "-" + suffix;
                allFiles.add(new File(filePath));
            }
        } else {
            mainDatabase.getPath();
            allFiles = Collections.emptyList();
        }
        final List<String> accessiblePaths = new ArrayList<>();
        // FileBackupHelper resolves names against the files directory, so each path climbs one
        // level and descends into the file's parent folder, e.g.
        // ".../databases/app-database.db-shm" becomes "../databases/app-database.db-shm".
        for (File file : allFiles) {
            // Paths are relative to the app's files directory.
            //noinspection StringBufferReplaceableByString
            StringBuilder relativePath = new StringBuilder();
            relativePath.append("..");
            relativePath.append(File.separator);
            relativePath.append(file.getParentFile().getName());
            relativePath.append(File.separator);
            relativePath.append(file.getName());
            accessiblePaths.add(relativePath.toString());
        }
        TextUtils.join(", ", accessiblePaths);

        String[] filesList = accessiblePaths.toArray(new String[0]);
        FileBackupHelper fileBackupHelper = new FileBackupHelper(this, filesList);

        addHelper("files", fileBackupHelper);
    }

    @Override
    public final void onQuotaExceeded(long backupDataBytes, long quotaBytes) {
        // Both byte counts are turned into human-readable size strings for the log line and the
        // toast.
        String formattedBackupDataSize  = Formatter.formatFileSize(this, backupDataBytes);
        String formattedQuotaBytes      = Formatter.formatFileSize(this, quotaBytes);
        AppLog.log("Cannot backup, size %s exceeds %s", formattedBackupDataSize, formattedQuotaBytes);
        UiUtils.showToast(this, R.string.cannot_backup_msg,
                formattedBackupDataSize, formattedQuotaBytes);
    }

    @Override
    public final void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState)
            throws IOException {
        // TextUtils.equals treats a null id as not equal, so with no id set the method returns
        // before any helper writes data.
        if(!TextUtils.equals(AppPreferences.getSharedFolderId(), "root")) {
            return;
        }
        // BackupAgentHelper passes oldState, data and newState to each registered helper in turn.
        super.onBackup(oldState, data, newState);
        // The toast is shown after every helper returns, whether or not any file changed.
        UiUtils.showToast(AndroidMusicPlayerBackupAgent.this, R.string.backup_complete_msg);
        // BackupDataOutput.getQuota is only available from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            long backupQuota = data.getQuota();
            String quota = Formatter.formatFileSize(AndroidMusicPlayerBackupAgent.this, backupQuota);
        }
    }

    @Override
    public final void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) {
    }
}
