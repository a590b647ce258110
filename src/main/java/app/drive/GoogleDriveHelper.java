/*
 * Connects the app to Google Drive with a client built from a bundled service account, and mirrors
 * Drive folders into the local database. syncFolder checks whether a folder is stale. upsertFolder
 * then pages through the folder's listing and keeps media, folders, cover images and folder
 * shortcuts. It writes the folder and its children with saveFilesToDatabase and, on a deep scan,
 * recurses into child folders. downloadToFile fetches one file's bytes, resumes a partial local
 * file with a Range header, and serializes work per file id through fileLocks. restoreFromAppData
 * downloads database and preferences files from the app-data space and reopens the database.
 */
package app.drive;

import app.coroutines.DatabaseQuery;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.javanet.DefaultConnectionFactory;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.auth.http.HttpCredentialsAdapter;
import com.google.auth.http.HttpTransportFactory;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.auth.oauth2.ServiceAccountCredentials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.database.DatabaseQueryTask;
import app.database.ComponentHolder;
import app.database.UpdateChildrenAndSyncTime;
import app.database.UpdateMediaCount;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import net.renvetix.androidmusicplayer.viewmodel.DriveFileQueries;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveRequest;
import com.google.api.services.drive.model.FileList;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mediabrowser.FatalLog;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.util.DownloadCanceledException;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import app.drive.util.DownloadOutputStream;
import app.drive.util.DriveUtils;
import app.drive.util.UiUtils;

import app.support.AppUtils;

import logging.AppLog;
import analytics.Analytics;
import app.core2.Logger2;
import prefs.AppPreferences;
import errors.ErrorReporter;

public final class GoogleDriveHelper {

    /**
     * Static, so every helper instance shares it: saveFilesToDatabase holds it across the whole
     * write-and-prune of one folder's children, so two concurrent saves cannot interleave their
     * inserts and deletions.
     */
    public static final Object lock = new Object();
    /**
     * Must be the MusicApplication when restoreFromAppData runs, because that method casts it; the
     * first constructor passes the application.
     */
    public final Context context;

    /**
     * Replaced as a whole by initDrive; every request in this class goes through its current
     * value.
     */
    public Drive drive;
    public GoogleSignInAccount account;
    /**
     * Maps a Drive file id to the monitor that downloadToFile holds while writing that file.
     * Entries are added on demand and removed when a download ends, so the map holds only ids with
     * a download waiting or running.
     */
    public final ConcurrentHashMap<String, Object> fileLocks = new ConcurrentHashMap<>();

    /**
     * Loads the scoped service-account credentials before the delegated constructor builds the
     * Drive client, so construction fails with IOException if the bundled JSON cannot be read or
     * parsed.
     */
    public GoogleDriveHelper(MusicApplication application) throws IOException {
        this(application, createCredentials(application));
        account = null;
    }

    // Builds credentials from the bundled service account JSON according to its "type" field.
    private static GoogleCredentials createCredentials(MusicApplication application) throws IOException {

        // The JSON is packaged as a raw resource; fromStream parses it with a transport factory
        // that creates a NetHttpTransport for token requests.
        final InputStream stream = application.getResources().openRawResource(R.raw.android_music_player_service_account);
        final HttpTransportFactory transportFactory = NetHttpTransport::new;
        // The shrinker had inlined google-auth-library's GoogleCredentials.fromStream here (the
        // dispatch on the "type" field: authorized_user, service_account, gdch_service_account,
        // external_account, external_account_authorized_user, impersonated_service_account); the
        // library itself does it now.
        GoogleCredentials cr = GoogleCredentials.fromStream(stream, transportFactory);
        // The service account's token endpoint comes from the setting "drive.token.uri" when it is
        // set (runs and tests point it at a local server); otherwise the JSON's token_uri stays.
        final String tokenUri = System.getProperty("drive.token.uri");
        // Only service-account credentials are rebuilt with the overriding token URI; other
        // credential types, and an unset or empty property, keep what the JSON gave.
        if (cr instanceof ServiceAccountCredentials && tokenUri != null && !tokenUri.isEmpty()) {
            cr = ((ServiceAccountCredentials) cr).toBuilder().setTokenServerUri(URI.create(tokenUri)).build();
        }
        // createScoped returns credentials limited to the Drive scopes, and the tokens fetched
        // later carry those scopes.
        return cr.createScoped(Arrays.asList(DriveUtils.DRIVE_SCOPES));
    }

    /**
     * Builds the Drive client at once, so drive is non-null as soon as construction returns.
     */
    public GoogleDriveHelper(Context context, GoogleCredentials cred) {
        this.context = context;
        initDrive(cred);
    }

    /**
     * Converts one listing entry into a database entity under parentId. A missing size is stored
     * as -1. For a shortcut, the target's MIME type and id are copied, and the entry's own
     * resourceKey is also stored as the shortcut key; a non-shortcut gets null for all three.
     * resourceKey is read through the generic field accessor and turned into a string, or null
     * when Drive sent none.
     */
    public static GoogleDriveFileEntity toEntity(final String parentId,
                                                 final com.google.api.services.drive.model.File file) {
        final long size = file.getSize() == null ? -1 : file.getSize();

        String mimeType = null;
        String targetId = null;
        String shortcutResourceKey = null;
        if (file.getShortcutDetails() != null) {
            mimeType = file.getShortcutDetails().getTargetMimeType();
            targetId = file.getShortcutDetails().getTargetId();
            final Object key = file.get("resourceKey");
            shortcutResourceKey = key == null ? null : key.toString();
        }
        final Object resourceKey = file.get("resourceKey");
        return GoogleDriveFileEntity.createGoogleDriveFile(file.getId(), parentId,
                file.getName(), file.getMimeType(), resourceKey != null ? resourceKey.toString() : null,
                file.getCreatedTime(), -1L, size,
                mimeType, targetId, shortcutResourceKey);
    }

    /**
     * Connect, read and write timeout in milliseconds (15000), used only for the size lookup in
     * fetchFileSize.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * Asks Drive for only the size field of one file, adding the resource-key header when a key is
     * given. Returns null when the response carries no size; downloadToFile then deletes any local
     * copy and starts from byte 0.
     */
    public static Long fetchFileSize(final Drive drive, final String fileId, final String resourceKey) throws IOException {
        DriveRequest<?> request = drive.files().get(fileId).setFields("size");
        if (!TextUtils.isEmpty(resourceKey)) {
            request = request.setRequestHeaders(buildResourceKeyHeaders(fileId, resourceKey));
        }
        // The request is built and run by hand so that the three timeouts can be set on the
        // underlying HttpRequest.
        final HttpRequest req = request.buildHttpRequest();
        req.setConnectTimeout(TIMEOUT);
        req.setReadTimeout(TIMEOUT);
        req.setWriteTimeout(TIMEOUT);

        return ((com.google.api.services.drive.model.File) req.execute()
                .parseAs(com.google.api.services.drive.model.File.class)).getSize();
    }

    /**
     * Builds a Range header starting at byte from. With to null or not above from, the range is
     * open-ended: from=500 with to=null or to=300 gives bytes=500-. Otherwise both ends are
     * written, so from=500, to=900 gives bytes=500-900.
     */
    public static HttpHeaders buildRangeHeaders(final long from, final Long to) {
        final List<String> parts = new ArrayList<>();
        final String range;
        if (to == null || to <= from) {
            range = String.format(Locale.ROOT, "bytes=%d-", from);
            parts.add(String.valueOf(from));
        } else {
            range = String.format(Locale.ROOT, "bytes=%d-%d", from, to);
            parts.add(String.valueOf(from));
            parts.add(String.valueOf(to));
        }
        // If HttpHeaders rejects the string value, the same numbers are retried as a list value.
        // When both forms fail, the exception is logged and null is returned, which callers must
        // check for.
        try {
            final HttpHeaders headers = new HttpHeaders();
            headers.set("Range", range);
            return headers;
        } catch (IllegalArgumentException e) {
            try {
                final HttpHeaders headers = new HttpHeaders();
                headers.set("Range", parts);
                return headers;
            } catch (IllegalArgumentException f) {
                final String msg = String.format(Locale.ENGLISH, "Failed to set range(%d, %d) as string or string list", from, to);
                Analytics.logException(new Exception(msg, f));
                return null;
            }
        }
    }

    /**
     * Returns the resourcekey query parameter, or null when it is absent or when the lookup
     * throws, as Android's Uri does for opaque URIs; failures are also logged to analytics.
     */
    public static String getResourceKeyFromUri(final Uri uri) {
        try {
            return uri.getQueryParameter("resourcekey");
        } catch (Exception e) {
            Analytics.logException(new Exception("Failed to get resourcekey from " + uri, e));
        }
        return null;
    }

    /**
     * The header value joins the id and the key with a slash, so id abc and key xyz give abc/xyz.
     */
    public static HttpHeaders buildResourceKeyHeaders(String fileId, String resourceKey) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("X-Goog-Drive-Resource-Keys",
                String.format(Locale.ROOT, "%s/%s", fileId, resourceKey));
        return headers;
    }

    /**
     * Extracts a folder id from a drive.google.com link and returns null for any other host, an
     * empty path or an unrecognised layout. The checks run in order: /drive/folders/ABC yields the
     * last segment, ABC, and /folderview?id=ABC yields the id parameter.
     */
    public static String parseFolderId(final Uri uri) {

        if (!TextUtils.equals(uri.getHost(), "drive.google.com")) {
            return null;
        }

        final String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // .../drive/folders/<id>
        if (path.contains("/folders/")) {
            return uri.getLastPathSegment();
        }

        // .../folderview?id=<id>
        if (path.contains("/folderview")) {
            return uri.getQueryParameter("id");
        }

        // .../file/d/<id>/...
        if (path.contains("/file/d") && uri.getPathSegments().size() >= 3) {
            // Reached only when there are at least three segments, so get(2) cannot fail:
            // /file/d/ABC/view splits into file, d, ABC, view, and index 2 gives ABC.
            return uri.getPathSegments().get(2);
        }

        return null;
    }

    /**
     * The intent is limited to the Drive app's package, so no other app can take it; when that app
     * is missing, startActivity throws and the user gets a toast.
     */
    public static void openInDriveApp(final Activity activity, final String folderId) {

        final Uri uri = Uri.parse(String.format(
                Locale.ROOT, "https://drive.google.com/drive/folders/%s", folderId));
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.google.android.apps.docs");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLog.log(Log.WARN, "Failed to launch %s", e, uri.toString());
            UiUtils.showToast(activity, R.string.google_drive_not_installed);
        }
    }

    /**
     * Looks up the stored entity whose id equals url. No entity, or a lastSyncTime of zero or
     * below, means a sync is due; this includes folders that saveFilesToDatabase stored with -1.
     * Otherwise a sync is due only when the last one is more than seven days old: synced 8 days
     * ago gives true, 3 days ago gives false.
     */
    public static boolean needsSync(final String url) {
        final ComponentHolder dao = AppDatabase.instance.googleDriveFileDao();
        final GoogleDriveFileEntity entity = dao.getFileEntityByName(url);
        if (entity == null || entity.lastSyncTime <= 0) {
            return true;
        }
        AppLog.info("Last Google Drive sync on %d", entity.lastSyncTime);
        long ONE_WEEK_MS = 7 * 24 * 60 * 60 * 1000L;
        return new Date(entity.lastSyncTime).before(new Date(System.currentTimeMillis() - ONE_WEEK_MS));
    }

    /**
     * Writes one folder's children, then removes stored entries that no longer appear in the
     * listing. Non-root folder entries get lastSyncTime -1, so needsSync later reports them stale
     * and upsertFolder lists them even without force. Files, and the entries of an isRoot call,
     * get the current time.
     */
    public static void saveFilesToDatabase(final String parentId,
                                           final List<com.google.api.services.drive.model.File> files,
                                           final boolean isRoot) {

        final ArrayList<GoogleDriveFileEntity> deleteList = new ArrayList<>();

        final ArrayList<GoogleDriveFileEntity> filesList = new ArrayList<>(files.size());
        // Holding the shared lock across both the upsert and the prune stops another thread's save
        // from adding rows between the read of saved entries and their deletion.
        synchronized (lock) {
            for (final com.google.api.services.drive.model.File file : files) {
                final GoogleDriveFileEntity entity = toEntity(parentId, file);
                if (!isRoot && entity.isFolder()) {
                    entity.lastSyncTime = -1;
                } else {
                    entity.lastSyncTime = System.currentTimeMillis();
                }
                filesList.add(entity);
            }

            DriveUtils.syncDriveFileEntities(filesList);
            // Ids from this listing; with an empty files list nothing is kept, so every entry the
            // query returns for parentId is deleted.
            final HashSet<String> keepSet = new HashSet<>();
            for (final com.google.api.services.drive.model.File file : files) {
                keepSet.add(file.getId());
            }

            // Remove stored children of this folder that are no longer present remotely
            final ComponentHolder dao = AppDatabase.instance.googleDriveFileDao();
            final List<GoogleDriveFileEntity> savedEntries = (List<GoogleDriveFileEntity>)
                    AppUtils.performTransaction((DatabaseQuery) dao.db, true, false, new DatabaseQueryTask(parentId, 5));

            for (final GoogleDriveFileEntity saved: savedEntries) {
                if (!keepSet.contains(saved.googleDriveFileId)) {
                    deleteList.add(saved);
                }
            }
            if (!deleteList.isEmpty()) {
                AppDatabase.instance.googleDriveFileDao().removeItems(deleteList);
            }
        }

        AppLog.info("Wrote %d files/folders to database", files.size());
    }

    /**
     * Reads a single page of at most 100 entries from the app-data space and restores the ones it
     * recognises. A database file of 102400 bytes or less is skipped as too small, and a larger
     * one replaces the live database. shared_prefs.xml is written into the app's shared_prefs
     * directory. Any other name is reported and ends the loop, so entries listed after it are not
     * restored.
     */
    public final void restoreFromAppData() throws IOException {
        final FileList fileList = drive.files().list().setSpaces("appDataFolder")
                .setFields("nextPageToken, files(id, name, quotaBytesUsed)")
                .setPageSize(100).execute();
        for (final com.google.api.services.drive.model.File f: fileList.getFiles()) {

            final long bytes = f.getQuotaBytesUsed();

            if (TextUtils.equals(f.getName(), "app-database.db") &&
                    bytes <= 102400L) {

                AppLog.warn("restoreFromAppData/Database too small to restore: %s",
                        f.getName());
                continue;
            }
            if (TextUtils.equals(f.getName(), "app-database.db") &&
                    bytes > 102400L) {

                AppLog.info("restoreFromAppData/Close database");
                // The open database is closed before its file is overwritten, so no connection
                // keeps using the replaced file.
                AppDatabase.instance.close();

                final MusicApplication application = (MusicApplication) context;
                try {
                    final String path = context.getDatabasePath(f.getName()).getPath();
                    restoreFile(path, f);

                    // SQLite's journal and WAL side files belong to the old database; removing
                    // them keeps them from being paired with the restored file when it reopens.
                    for (final String suffix : new String[]{"-journal", "-shm", "-wal"}) {
                        final File remove = new File(path + suffix);
                        if (remove.exists() && !remove.delete()) {
                            AppLog.warn("restoreFromAppData/Failed to delete %s", remove);
                        }
                    }
                } finally {
                    // This runs whether or not the download and rename succeeded, so the database
                    // closed above is always replaced by a fresh instance.
                    AppDatabase.instance = null;
                    application.initDatabase();
                }
            } else if (TextUtils.equals(f.getName(), "shared_prefs.xml")) {
                // Builds the path dataDir/shared_prefs/shared_prefs.xml directly; restoreFile
                // renames the downloaded copy over it.
                final File file = new File(new StringBuilder().append(
                        context.getApplicationInfo().dataDir).append("/shared_prefs/shared_prefs.xml").toString());
                restoreFile(file.getPath(), f);
            } else {
                ErrorReporter.report(f.getName(), "Unexpected file: ");
                break;
            }
        }
    }

    /**
     * Downloads the Drive file into the cache directory under its own name, then renames it onto
     * path. downloadToFile appends to an existing cache file, so a leftover from an earlier
     * attempt is resumed rather than restarted. A failed rename is logged and thrown as
     * IOException, and the downloaded copy stays in the cache.
     */
    public final void restoreFile(final String path, final com.google.api.services.drive.model.File file) throws IOException {

        // Fails with NullPointerException when Drive returned no quotaBytesUsed for the entry.
        Objects.requireNonNull(file.getQuotaBytesUsed());

        final File dbFile = new File(context.getCacheDir(), file.getName());
        final Object resourceKey = file.get("resourceKey");
        downloadToFile(file.getId(), resourceKey == null ? null : resourceKey.toString(), dbFile.getPath(), null);
        if (!dbFile.renameTo(new File(path))) {
            AppLog.error(null, "restoreFromAppData/Failed to rename %s -> %s",
                    dbFile, path);
            throw new IOException("Failed to rename " + dbFile + " -> " + path);
        }
    }

    /**
     * A null entity, an entity that is not a plain file, or an empty fileId is logged to analytics
     * with the current stack trace and ignored without an exception. A valid entity is downloaded
     * through a RemoteTask run by executeWithRetry.
     */
    public final void downloadFile(final MediaFileViewModel entity, final String fileName) throws IOException {
        if (entity == null) {

            final Exception e = new Exception("Null entity passed to GoogleDriveHelper/downloadFile");
            e.setStackTrace(Thread.currentThread().getStackTrace());
            Analytics.logException(e);
            return;
        }

        if (!entity.isPlainFile()) {
            final Exception e = new Exception("Non GDF entity passed to GoogleDriveHelper/downloadFile: " + entity);
            e.setStackTrace(Thread.currentThread().getStackTrace());
            Analytics.logException(e);
            return;
        }
        if (TextUtils.isEmpty(entity.fileId)) {
            final Exception e = new Exception("Empty file id passed to GoogleDriveHelper/downloadFile: " + entity);
            e.setStackTrace(Thread.currentThread().getStackTrace());
            Analytics.logException(e);
            return;
        }

        try {
            AppUtils.executeWithRetry(context, new RemoteTask(1, this, entity, fileName));
        } catch (DownloadCanceledException e) {
            // as in syncFolder: a cancel reaches the caller as an IOException
            throw new IOException(e);
        }
    }

    /**
     * Appends fileId's bytes to filePath, resuming from whatever is already on disk. All callers
     * for the same id serialise on one monitor taken from fileLocks. The lookup and insert happen
     * under the map's own monitor, so two threads cannot create different locks for one id.
     */
    public final void downloadToFile(final String fileId,
                                     final String resourceKey,
                                     final String filePath,
                                     final MediaFileViewModel track) throws IOException {
        final Object fileLock;
        synchronized (fileLocks) {
            if (fileLocks.get(fileId) == null) {
                fileLocks.put(fileId, new Object());
            }
            fileLock = fileLocks.get(fileId);
            if(fileLock == null) {
                throw new RuntimeException("FileLock should not be null");
            }
        }

        // Every finished download removes its entry, so a thread that waited here sees a mismatch
        // and recurses to get or create the current lock.
        synchronized (fileLock) {
            // A lock dropped from the map while waiting no longer guards fileId; take the current one.
            if (fileLocks.get(fileId) != fileLock) {
                downloadToFile(fileId, resourceKey, filePath, track);
                return;
            }

            Long fileSize = fetchFileSize(drive, fileId, resourceKey);
            // Example: with 4,000 bytes on disk and a remote size of 10,000, num stays 4,000 and
            // the download resumes there; with 12,000 bytes on disk the file is deleted and num
            // reset to 0.
            long num = 0;
            File file = new File(filePath);
            if (file.exists()) {
                num = file.length();
                // A local file larger than the remote one cannot be resumed
                if (fileSize == null || num > fileSize) {
                    if (!file.delete()) {
                        AppLog.warn("checkPartialDownload/failed to delete: %s", file.getAbsolutePath());
                        Logger2.warn(file, "Failed to delete: ");
                    }
                    num = 0;
                }
            }
            try {
                // The file is opened in append mode, so new bytes land after the num bytes already
                // present; the stream also receives num, the total size (-1 when unknown) and
                // track.
                try (DownloadOutputStream outputStream = new DownloadOutputStream(track,
                        new BufferedOutputStream(new FileOutputStream(filePath, true), 128 * 1024),
                        num, fileSize != null ? fileSize : -1L)) {

                    final Drive.Files.Get get = drive.files().get(fileId);
                    // When the local file already holds the full size, no request is sent and the
                    // stream is only closed.
                    if (fileSize != null && fileSize > 0 && num >= fileSize) {
                        AppLog.warn("downloadFile/num downloaded (%,d) > file Size (%,d), finished",
                                num, fileSize);
                    } else {
                        // A tracked file whose entity is no longer marked as downloading is
                        // stopped with IOException. When no entity exists, as for a restore, the
                        // download goes ahead.
                        final GoogleDriveFileEntity entity = AppDatabase.instance.googleDriveFileDao()
                                .getFileEntityByName(fileId);
                        if (entity != null && !entity.isDownloading) {
                            AppLog.warn("downloadFile/download canceled or finished");
                            throw new IOException("Download finished or canceled: " + fileId);
                        }

                        // Resume a partial download from the bytes already on disk
                        if (num > 0) {
                            // Example: 4,000 bytes on disk and size 10,000 give Range
                            // bytes=4000-10000.
                            final HttpHeaders headers = buildRangeHeaders(num, fileSize);
                            if (headers != null) {
                                get.setRequestHeaders(headers);
                            }
                        }
                        // setRequestHeaders above replaces the whole header object, so the
                        // resource key is merged in afterwards with putAll; in the reverse order
                        // the Range call would drop it.
                        if (!TextUtils.isEmpty(resourceKey)) {
                            get.getRequestHeaders().putAll(
                                    GoogleDriveHelper.buildResourceKeyHeaders(fileId, resourceKey));
                        }

                        // One direct request: the client's chunked downloader would replace the
                        // Range above with its own from byte 0, appending the whole file again.
                        get.getMediaHttpDownloader().setDirectDownloadEnabled(true);
                        get.executeMediaAndDownloadTo(outputStream);
                    }
                }
            } finally {
                // Removing the entry even on failure lets the next caller create a fresh lock; a
                // thread already waiting on the old monitor notices the removal through the check
                // above.
                fileLocks.remove(fileId);
            }
        }
    }

    /**
     * Builds a new Drive client from cred and replaces drive. When the should_use_proxy property
     * is set, requests go through an HTTP proxy read from https.proxyHost and https.proxyPort.
     * Both must then be set, since parsing a missing port throws NumberFormatException.
     */
    public final synchronized void initDrive(final GoogleCredentials cred) {
        final DefaultConnectionFactory connector = new DefaultConnectionFactory();
        final Proxy proxy;
        if (System.getProperty("com.google.api.client.should_use_proxy") != null) {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(System.getProperty("https.proxyHost"),
                    Integer.parseInt(System.getProperty("https.proxyPort"))));
        } else {
            proxy = null;
        }
        final NetHttpTransport t = proxy == null
                ? new NetHttpTransport.Builder().setConnectionFactory(connector).build()
                : new NetHttpTransport.Builder().setConnectionFactory(new DefaultConnectionFactory(proxy)).build();
        final GsonFactory jsonFactory = GsonFactory.getDefaultInstance();
        // HttpCredentialsAdapter adds an authorization header from cred to each request and
        // refreshes the token when needed.
        final HttpCredentialsAdapter initializer = new HttpCredentialsAdapter(cred);
        this.drive = new Drive.Builder(t, jsonFactory, initializer)
                        .setApplicationName(context.getPackageName())
                        // The Drive root URL comes from the setting "drive.root.url" when it is set
                        // (runs and tests point it at a local server); otherwise Google's.
                        .setRootUrl(System.getProperty("drive.root.url", Drive.DEFAULT_ROOT_URL))
                        .build();
    }

    /**
     * Syncs one folder and reports the count to the user. Without force, a folder synced within
     * the last week returns 0 at once. Otherwise upsertFolder fills numFiles with the kept entries
     * from every page and, on a deep scan, from every subfolder. The toast separates three cases:
     * an empty folder that is the configured shared folder but not the Drive root, any other empty
     * folder, and a non-empty one.
     */
    public final int syncFolder(final String url, final String resourceKey,
                                final boolean deepScan, final boolean force) throws IOException {

        if (!force) {
            if (!needsSync(url)) {
                return 0;
            }
        }

        UiUtils.showToast(context, R.string.scanning_google_drive_folder);
        final AtomicInteger numFiles = new AtomicInteger(0);
        upsertFolder(url, resourceKey, deepScan, force, numFiles);

        if (numFiles.get() == 0 && TextUtils.equals(url, AppPreferences.getSharedFolderId())
                && !GoogleDriveFileEntity.isRootFolder(url)) {
            UiUtils.showToast(context, R.string.no_files_found_in_root_folder_message);
        } else if (numFiles.get() == 0) {
            UiUtils.showToast(context, R.string.no_files_found_message);
        } else {
            UiUtils.showToast(context, R.string.found_files_message, numFiles.get());
        }

        // Backup is signalled only when files were found and the entity count for the configured
        // shared folder is above zero.
        if (numFiles.get() > 0) {
            final MusicApplication application = (MusicApplication) context.getApplicationContext();
            final ComponentHolder dao = AppDatabase.instance.googleDriveFileDao();
            if (dao.countFileEntities(DriveFileQueries.u(AppPreferences.getSharedFolderId(), false)) > 0) {
                application.backupManager.dataChanged();
            }
        }
        return numFiles.get();
    }

    /**
     * numFiles is shared across the recursion, so a deep scan adds up the totals from every
     * subfolder. Example: a page of 10 entries, where 4 pass isMedia, 1 is a folder and 5 match
     * nothing, adds 10 to totalCount, 5 to the kept list and 5 to numFiles.
     */
    public final void upsertFolder(final String url,
                                   final String resourceKey, final boolean deepScan,
                                   final boolean force, final AtomicInteger numFiles) throws IOException {

        // Subfolders reached by a deep scan pass this check without force, because
        // saveFilesToDatabase stored them with lastSyncTime -1.
        if (!force && !needsSync(url)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            FatalLog.fatal("Folder ID is empty");
            return;
        }

        AppLog.info("Listing files in the shared folder now: %s", url);

        final List<com.google.api.services.drive.model.File> uncached = new ArrayList<>();

        int totalCount = 0;
        String nextPageToken = null;
        // The loop ends when Drive returns no next page token. Each page is fetched through a
        // DriveBackupTask retried by executeWithRetry, and a cancel reaches the caller as
        // IOException.
        do {
            final FileList fileList;
            try {
                fileList = (FileList) AppUtils.executeWithRetry(context,
                        new DriveBackupTask(this, url, nextPageToken, resourceKey, 0));
            } catch (DownloadCanceledException e) {
                throw new IOException(e);
            }

            totalCount += fileList.getFiles().size();
            boolean toast = false;
            for (final com.google.api.services.drive.model.File f: fileList.getFiles()) {
                if (GoogleDriveFileEntity.isMedia(f.getMimeType()) ||
                        GoogleDriveFileEntity.isFolder(f.getMimeType()) ||
                        DriveUtils.isCoverImageFile(f.getName())) {
                    uncached.add(f);
                    numFiles.addAndGet(1);
                    toast = true;
                }
                // A shortcut is kept only when its target is a folder.
                if (GoogleDriveFileEntity.isGoogleDriveShortcut(f.getMimeType())) {
                    if (GoogleDriveFileEntity.isFolder(f.getShortcutDetails().getTargetMimeType())) {
                        uncached.add(f);
                        numFiles.addAndGet(1);
                        toast = true;
                    }
                }
            }
            if (toast) {
                UiUtils.showToast(context, R.string.found_files_reading_more_message, numFiles.get());
            }

            nextPageToken = fileList.getNextPageToken();
            AppLog.info("Next page token: %s", fileList.getNextPageToken());
        } while (nextPageToken != null);

        // totalCount covers every listed entry, while the list holds only the kept ones; both are
        // unpacked from the pair unchanged.
        final Pair pair = new Pair(totalCount, uncached);
        final Integer totalFileCount = (Integer) pair.first;
        final List<com.google.api.services.drive.model.File> mediaList =
                (List<com.google.api.services.drive.model.File>) pair.second;
        final int mediaFileCount = mediaList.size();

        final com.google.api.services.drive.model.File file;
        try {
            // The folder's own metadata is fetched after the listing; a 404 or a null result
            // becomes FileNotFoundException, and other Drive errors are rethrown.
            file = (com.google.api.services.drive.model.File) AppUtils.executeWithRetry(context,
                    new RemoteTask(this, url, resourceKey, 0));
        } catch (DownloadCanceledException e) {
            throw new IOException(e);
        } catch (GoogleJsonResponseException e) {
            if (e.getStatusCode() == 404) {
                AppLog.warn("Google Drive file not found: %s", url);
                throw new FileNotFoundException("Google Drive File not found: " + url);
            }
            throw e;
        }
        if (file == null) {
            AppLog.warn("Google Drive file not found: %s", url);
            throw new FileNotFoundException("Google Drive File not found: " + url);
        }

        // The root folder is stored under the id root, the same value as url that needsSync and
        // the count updates use, whatever id Drive returned for it.
        if (GoogleDriveFileEntity.isRootFolder(url) && !Objects.equals(file.getId(), "root")) {
            AppLog.warn("upsertFolder/Changing ID from %s -> %s", url, "root");
            file.setId("root");
        }
        // Saved with isRoot true, so the folder entity gets the current time as lastSyncTime
        // rather than -1.
        saveFilesToDatabase(null, Collections.singletonList(file), true);
        // Stores the sync time and totalFileCount on the folder row; a result of zero or below
        // stops the sync with a failure toast before any child is saved.
        int num = (Integer) AppUtils.performTransaction(
                (DatabaseQuery) AppDatabase.instance.googleDriveFileDao().db,
                false, true,
                new UpdateChildrenAndSyncTime(file.getId(), System.currentTimeMillis(),
                        totalFileCount));
        if(num <= 0) {
            AppLog.warn("upsertFolder/%s/failed to update num total files", totalFileCount);
            UiUtils.showToast(context, R.string.gdrive_sync_failure);
            return;
        }
        // Next the kept-entry count is stored, with the same failure rule.
        num = (Integer) AppUtils.performTransaction(
                (DatabaseQuery) AppDatabase.instance.googleDriveFileDao().db,
                false, true,
                new UpdateMediaCount(mediaFileCount, file.getId(), 0));
        if (num <= 0) {
            AppLog.warn("upsertFolder/%s/failed to update num media files");
            UiUtils.showToast(context, R.string.gdrive_sync_failure);
            return;
        }

        // Children are saved only after both counts succeed; child folders get lastSyncTime -1
        // here.
        saveFilesToDatabase(url, mediaList, false);

        // Only entries whose own MIME type is a folder are descended into; each recursion passes
        // the child's resourceKey and the same force and numFiles.
        if (deepScan) {
            final List<com.google.api.services.drive.model.File> collect = new ArrayList<>();
            for (final com.google.api.services.drive.model.File file1: mediaList) {
                if (GoogleDriveFileEntity.isFolder(file1.getMimeType())) {
                    collect.add(file1);
                }
            }
            for (final com.google.api.services.drive.model.File file1: collect) {
                final Object key = file1.get("resourceKey");
                upsertFolder(file1.getId(), key == null ? null : key.toString(),
                        deepScan, force, numFiles);
            }
        }
    }


}
