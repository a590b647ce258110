/*
 * Runs one of two Google Drive jobs, chosen by type: listing one page of a folder's children, or
 * backing up the database and preferences files into the hidden appDataFolder. The three untyped
 * slots carry that job's inputs. For listing they are a String folder id, page token and resource
 * key. For backup they are a database File, a Context and a preferences File. The backup hands
 * each upload to RemoteTask type 2 through a retry helper. Listing returns the raw FileList, so
 * the caller can pass its nextPageToken back in.
 */
package app.drive;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.util.concurrent.Callable;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.database.AppDatabase;

import app.drive.util.UiUtils;

import app.support.AppUtils;

public final class DriveBackupTask implements Callable {
    public final Object first;

    public final Object second;

    public final Object third;

    /* 0 lists a Drive folder, anything else backs up the database and preferences */
    public final int type;

    public final GoogleDriveHelper helper;

    @Override
    public final Object call() throws Exception {
        if (type != 0) {
            File dbFile = (File) this.first;
            Context context = (Context) this.second;
            File prefsFile = (File) this.third;
            // A database file under 102,400 bytes is not uploaded, and the call returns FALSE
            // without touching Drive; a 60 KB file, for example, stops here.
            if (dbFile.length() < 102400) {
                Handler handler = UiUtils.mainHandler;
                return Boolean.FALSE;
            }
            // Old backups are listed before uploading and deleted once both uploads succeed; only
            // the first page of up to 100 appDataFolder files is removed.
            java.util.List<com.google.api.services.drive.model.File> oldFiles = ((FileList) helper.drive.files().list().setSpaces("appDataFolder").setFields("nextPageToken, files(id, name)").setPageSize(100).execute()).getFiles();
            // The shared database instance is closed and cleared before its file is uploaded, and
            // the application's initDatabase is called afterwards, so no caller should keep the
            // old AppDatabase.instance across this call.
            AppDatabase.instance.close();
            MusicApplication app = (MusicApplication) helper.context;
            AppDatabase.instance = null;
            app.initDatabase();
            RemoteTask db = new RemoteTask(2, helper, dbFile, "application/x-sqlite3");
            com.google.api.services.drive.model.File dbResult = (com.google.api.services.drive.model.File) AppUtils.executeWithRetry(context, db);
            dbResult.getId();
            dbResult.getQuotaBytesUsed();
            RemoteTask driveCallable = new RemoteTask(2, helper, prefsFile, "text/xml");
            com.google.api.services.drive.model.File prefsResult = (com.google.api.services.drive.model.File) AppUtils.executeWithRetry(context, driveCallable);
            prefsResult.getId();
            prefsResult.getQuotaBytesUsed();
            for (com.google.api.services.drive.model.File remoteFile : oldFiles) {
                helper.drive.files().delete(remoteFile.getId()).execute();
                remoteFile.getName();
                remoteFile.getId();
            }
            return Boolean.TRUE;
        }
        String folderId = (String) this.first;
        String pageToken = (String) this.second;
        String resourceKey = (String) this.third;
        // The query selects non-trashed direct children of folderId, up to 500 per page, ordered
        // by creation time and then name; a null pageToken fetches the first page.
        Drive.Files.List result = helper.drive.files().list().setQ("'" + folderId + "' in parents and trashed = false").setSpaces("drive").setPageSize(500).setFields("nextPageToken,files(id,name,mimeType,createdTime,resourceKey,size,shortcutDetails(targetId,targetMimeType,targetResourceKey))").setOrderBy("createdTime,name").setPageToken(pageToken);
        // A resource key, when present, is sent as a request header built for this folder id.
        if (!TextUtils.isEmpty(resourceKey)) {
            result.setRequestHeaders(GoogleDriveHelper.buildResourceKeyHeaders(folderId, resourceKey));
        }
        return (FileList) result.execute();
    }

    public DriveBackupTask(GoogleDriveHelper helper, Object first, Object second, Object third, int type) {
        this.type = type;
        this.helper = helper;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
