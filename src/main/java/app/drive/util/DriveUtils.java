/*
 * Static helpers for a music player that stores media from Google Drive and the web. downloadMedia
 * writes a per-file "downloading" flag to the database before it starts and clears it in a finally
 * block, then hands off to either the Drive path or the web path, and both store the finished file
 * in the shared AudioCacheManager. getMediaStreamInfo turns a web URI into a list of playable
 * stream URIs, trying cheap header and extension checks before fetching and parsing the page.
 * syncDriveFileEntities merges freshly scanned Drive entities into the stored rows, and the rest
 * covers Drive sign-in, access tokens, shortcuts, feedback mail and small string and stream
 * utilities.
 */
package app.drive.util;

import app.coroutines.DatabaseQuery;


import app.cast.ObjectsUtils;


import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.database.DatabaseTask;
import app.database.ComponentHolder;
import app.database.SetDownloadingStatus;
import app.database.MediaStreamInfo;
import app.database.UpdateFileField;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.util.BackOffUtils;
import com.google.api.client.util.Joiner;
import com.google.api.client.util.Preconditions;
import com.google.api.client.util.Sleeper;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.gson.Gson;

import java.util.Objects;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mediabrowser.FatalLog;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.util.DownloadCanceledException;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import org.jsoup.Jsoup;
import org.jsoup.UnsupportedMimeTypeException;
import org.jsoup.helper.Validate;
import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import org.jsoup.select.QueryParser;


import app.drive.RemoteTask;
import app.drive.GoogleDriveHelper;

import app.support.AppUtils;

import app.artwork.Artwork;


import app.event.MediaHelper;

import media.cache.AudioCacheManager;

import org.greenrobot.eventbus.EventBus;

import prefs.AppPreferences;

import events.DownloadCancelEvent;
import events.DownloadProgressEvent;

import debug.DebugLog;

import logging.AppLog;

import analytics.Analytics;



import app.net.HttpHelper;












public abstract class DriveUtils {
    /**
     * Element 0 is the read-only Drive scope and element 1 the app-data scope. createSignInClient
     * adds them one by one by index, while getGoogleSession joins both into a single token scope
     * string.
     */
    public static final String[] DRIVE_SCOPES = {
            "https://www.googleapis.com/auth/drive.readonly",
            "https://www.googleapis.com/auth/drive.appdata"};

    /**
     * The result is lower-cased and has no dot. For example, "Song.MP3" gives "mp3". A null name,
     * a name without a dot, or a name ending in a dot such as "track." all give null.
     */
    public static String getFileExtension(String filename) {
        if (filename == null || !filename.contains(".")) {
            return null;
        }
        filename = filename.toLowerCase(Locale.getDefault());
        int start = filename.lastIndexOf(".");
        filename = filename.substring(start);
        if (filename.length() <= 1) {
            return null;
        }
        return filename.substring(1);
    }

    /**
     * Pins a launcher shortcut that reopens the item in MainActivity. The method returns without
     * doing anything when the launcher cannot pin shortcuts, or when the label is empty.
     */
    public static void createHomeScreenShortcut(Context context, LibraryItem entity) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        // The item's fileId is used as the shortcut id, so pinning the same item again targets the
        // same shortcut id.
        String id = entity.fileId;
        ShortcutInfoCompat.Builder shortcut = new ShortcutInfoCompat.Builder(context, id);
        String shortLabel = entity.getName();
        shortcut.setShortLabel(shortLabel);
        String subtitle = entity.getSubtitle(context);
        if (subtitle != null) {
            shortcut.setLongLabel(subtitle);
        }
        Artwork artwork;
        // Artwork comes from fetchSongs first and from createDataSource only when that returns
        // null. An IOException from either one just leaves the shortcut without an icon.
        try {
            artwork = entity.fetchSongs(context);
            if (artwork == null) {
                artwork = entity.createDataSource(context);
            }
        } catch (IOException e) {
            AppLog.warn("addToHomeScreen/Failed to get artwork for %s", entity.getName());
            artwork = null;
        }
        if (artwork != null) {
            Bitmap bitmap = artwork.getBitmap();
            if (bitmap != null) {
                shortcut.setIcon(IconCompat.createWithBitmap(bitmap));
            }
        }
        Context applicationContext = context.getApplicationContext();
        Handler handler = UiUtils.mainHandler;
        Intent intent = new Intent(applicationContext, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("folder_to_open", (Parcelable) null);
        // putExtra returns the same intent, so the custom action set here replaces ACTION_VIEW.
        // The whole item travels as Gson JSON under "folder_json" for MainActivity to read back.
        Intent[] shortcutIntents = new Intent[]{intent.putExtra("folder_json", new Gson().toJson(entity))
                .setAction("net.renvetix.androidmusicplayer.open_from_custom_shortcut")};
        shortcut.setIntents(shortcutIntents);
        // This check runs only after the intent and artwork work is done, so an item without a
        // name still pays for the artwork lookup before being rejected.
        if (TextUtils.isEmpty(shortLabel)) {
            DebugLog.fail("Shortcut must have a non-empty label");
            return;
        }
        Intent[] intents = shortcutIntents;
        if (intents == null || intents.length == 0) {
            DebugLog.fail("Shortcut must have an intent");
            return;
        }
        // No callback intent is passed, so the app gets no notice of whether the user accepted the
        // pin.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut.build(), null);
    }

    /**
     * A cancel event is posted only when some subscriber is registered for DownloadCancelEvent.
     * The database flag is cleared in every case, including when nobody hears the event.
     */
    public static void cancelDownload(MediaFileViewModel viewModel) {
        EventBus eventBus = EventBus.getDefault();
        boolean hasSubscribers = eventBus.hasSubscriberForEvent(DownloadCancelEvent.class);
        if (hasSubscribers) {
            // In this case, the UI is up
            EventBus.getDefault().post(new DownloadCancelEvent(viewModel));
        } else {
            // The UI is not up, so nobody receives a cancel event
            AppLog.warn("cancelDownload/No subscribers for canceling download of %s",
                    viewModel.fileName);
        }
        // Set downloading state to false, so that another download can be started via the UI.
        setIsDownloading(viewModel, false);
        return;
    }

    /**
     * Returns true if the file was downloaded successfully, false otherwise.
     */
    public static boolean downloadMedia(
            @NonNull Activity activity,
            @NonNull Context context,
            @NonNull MediaFileViewModel viewModel) throws IOException, DownloadCanceledException {
        // Returns false without trying when the cache manager has not been created yet. A file
        // that is already cached counts as a success and is not downloaded again.
        AudioCacheManager cacheManager = AudioCacheManager.instance;
        if (cacheManager == null) {
            return false;
        }
        if (cacheManager.isCached(viewModel)) {
            return true;
        }
        // Podcast episodes are added to the database first. setIsDownloading updates a row by file
        // id and only warns when no row matches.
        if (viewModel.isPodcastEpisode()) {
            viewModel.addToDatabaseIfMissing(activity);
        }
        // In the case of concurrent downloads of the same file through the UI,
        // the previous downloader quits and the latest download wins.
        if (viewModel.isDownloading()) {
            cancelDownload(viewModel);
        }
        // The flag is set only after any earlier download has been cancelled, because
        // cancelDownload also clears it. The flag therefore ends up true for this call.
        setIsDownloading(viewModel, true);
        String fileId = viewModel.fileId;
        String.format(Locale.ROOT, "Download %s", fileId);
        long startTimeMillis = System.currentTimeMillis();
        // Web files take the URI path and all other files take the Drive path. The finally block
        // clears the downloading flag on every exit, including returns and thrown exceptions.
        try {
            if (viewModel.isYouTube()) {
                EventBus.getDefault().post(new DownloadProgressEvent(viewModel, 0L, 100L, false, -1L));
                try {
                    throw new IOException("This is not enabled in the release build");
                } catch (CancellationException e) {
                    UiUtils.showToast(context, R.string.download_canceled);
                    return false;
                }
            } else if (viewModel.isWebFile()) {
                return downloadUriToCache(context, viewModel);
            } else {
                return downloadViaDrive(activity, context, viewModel);
            }
        } finally {
            setIsDownloading(viewModel, false);
            long downloadDurationMs = System.currentTimeMillis() - startTimeMillis;
        }
    }

    /**
     * Downloads a Drive file into the app cache directory, hands it to the cache manager, and then
     * queues cover-art work. It returns false when Drive credentials are unavailable or when the
     * stream is closed during the transfer.
     */
    public static boolean downloadViaDrive(
            Activity activity,
            @NonNull Context context,
            @NonNull MediaFileViewModel viewModel) throws IOException {
        AudioCacheManager cacheManager = AudioCacheManager.instance;
        // The extension is taken after the last dot of the display name, and the file is named
        // after the file id. For example, a file named "Live.At.Home.flac" with id "abc" becomes
        // "abc.flac", and a name with no dot becomes "abc.tmp".
        int dotLocation = viewModel.fileName.lastIndexOf('.');
        String extension =
                dotLocation == -1 ? "tmp" : viewModel.fileName.substring(dotLocation + 1);
        String fileName = viewModel.fileId;
        File toFile = new File(context.getCacheDir(), fileName + "." + extension);
        // This waits for Drive credentials and may involve the given activity. A null helper is
        // reported and returns false without throwing.
        GoogleDriveHelper googleDriveHelper =
                MediaHelper.awaitCredentials(context, activity);
        if (googleDriveHelper == null) {
            FatalLog.report("Google Drive not accessible");
            return false;
        }
        try {
            googleDriveHelper.downloadFile(viewModel, toFile.getAbsolutePath());
            // The cache entry is keyed by the file id, the same key downloadUriToCache uses.
            cacheManager.storeFile(toFile, fileName);
        } catch (IOException ioException) {
            // The match is on the exact toString text. Any other message or exception class is
            // logged and rethrown to the caller.
            if (TextUtils.equals(ioException.toString(), "java.io.IOException: Stream Closed")) {
                // A closed stream ends the download without an error
                return false;
            }
            AppLog.error(ioException, "Failed to download file: %s", ioException.toString());
            throw ioException;
        }
        // Cover-art fetching runs afterwards on the IO pool, so the method returns true without
        // waiting for it.
        ThreadPools.ioPool.execute(new CoverArtFetchTask(context, viewModel, 0));
        return true;
    }

    /**
     * Downloads a web file with retries and records its duration from the downloaded copy. It
     * returns false when the retrying task reports failure.
     */
    public static boolean downloadUriToCache(
            Context context,
            MediaFileViewModel viewModel) throws IOException, DownloadCanceledException {
        EventBus.getDefault().post(
                new DownloadProgressEvent(viewModel, 0L, 100L, false, -1L));
        Uri uri = viewModel.getWebFileUri();
        String fileName = viewModel.fileId;
        // Slashes in the id are replaced so the name stays a single entry in the cache directory.
        // For example, "a/b/c.mp3" becomes "a-b-c.mp3".
        File cacheFile =
                new File(context.getCacheDir(), fileName.replace("/", "-"));
        // executeWithRetry returns an Object, which is cast to Boolean here. A false result skips
        // the metadata step and the cache store.
        boolean result =
                (Boolean) AppUtils.executeWithRetry(
                        context, new RemoteTask(viewModel, uri, cacheFile, 4));
        if (!result) {
            return false;
        }
        // The duration is read from the local copy, and try-with-resources closes the reader even
        // if reading fails.
        try (MetadataReader metadataReader = new MetadataReader(context)) {
            long duration = metadataReader.getDuration(Uri.fromFile(cacheFile));
            viewModel.updateDuration(duration);
        }

        // The file is stored only after the duration has been updated, under the original
        // unmodified id.
        AudioCacheManager.instance.storeFile(cacheFile, fileName);
        viewModel.getDurationMs();
        return true;
    }

    /**
     * Extract media stream URIs from a YouTube video or web page.
     * @param webUri The URI of the YouTube video or web page.
     * @return A {@link SyncTask} containing the stream info.
     * @throws IOException If an I/O error occurs.
     */
    public static MediaStreamInfo getMediaStreamInfo(Uri webUri) throws IOException {
        // The checks go from cheapest to costliest: a YouTube id, then the GET response headers,
        // then the URL extension, then a HEAD request, then page links, and finally URLs found in
        // the raw text. The first check that finds media wins. A YouTube id returns at once
        // without any network access, labelled for example "YouTube: abc123".
        String youtubeId = AppUtils.extractYoutubeId(webUri);
        if (!TextUtils.isEmpty(youtubeId)) {
            String label = "YouTube: " + youtubeId;
            UriLabel uriLabel = new UriLabel(webUri, label);
            return new MediaStreamInfo(label, null, Collections.singletonList(uriLabel));
        }
        // This connection is used only to read headers, and it is disconnected below whether or
        // not media was found.
        URLConnection connection = HttpHelper.openConnection(webUri, "GET", null);
        UriLabel uriLabel = null;
        // Check if the potential stream's content type is a media one.
        if (!GoogleDriveFileEntity.isMedia(connection.getContentType())) {
            AppLog.warn("getMediaStreamInfo/URI '%s' is not a media stream", webUri);
        } else {
            // A stream has either no transfer encoding or a chunked one.
            String transferEncoding = connection.getHeaderField("Transfer-Encoding");
            if (transferEncoding == null || transferEncoding.equalsIgnoreCase("chunked")) {
                // The Icy-Name header gives the stream title, for example "My Radio". An empty
                // header becomes a null label.
                String streamTitle = connection.getHeaderField("Icy-Name");
                if (TextUtils.isEmpty(streamTitle)) {
                    streamTitle = null;
                }
                uriLabel = new UriLabel(webUri, streamTitle);
            } else {
                AppLog.warn("getMediaStreamInfo/URI '%s' transfer-encoding is '%s', not a streaming media", webUri, transferEncoding);
            }
        }
        // Only HTTP connections have disconnect. Other URLConnection types are left as they are.
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
        if (uriLabel != null) {
            return new MediaStreamInfo(uriLabel.label, null, Collections.singletonList(uriLabel));
        }

        // Check if the file itself is a media file.
        String extension = MimeTypeMap.getFileExtensionFromUrl(webUri.toString());
        String contentType = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        boolean isMedia = GoogleDriveFileEntity.isMedia(contentType);
        if (isMedia) {
            return new MediaStreamInfo("Media", null, Collections.singletonList(new UriLabel(webUri, "Media")));
        }
        // Check if the file is being served as a media file but the server didn't set the
        // content-type correctly
        try {
            // The HEAD request covers servers that send media under a URL with no useful
            // extension. A failure is logged and treated as an unknown type.
            contentType = HttpHelper.openConnection(webUri, "HEAD", null).getContentType();
        } catch (IOException e) {
            AppLog.error(null, "getContentType/Failed for %s: %s", webUri, e.getMessage());
            contentType = null;
        }
        if (GoogleDriveFileEntity.isMedia(contentType)) {
            return new MediaStreamInfo("Media", null, Collections.singletonList(new UriLabel(webUri, "Media")));
        }

        // In all other cases, check if the URI is a playlist or web page and if the web page
        // contains any links to media URIs. The raw content scan reads at most about 50 MB.
        Handler handler = UiUtils.mainHandler;
        String imageUrl;
        String description;
        Set<String> urlSet = new HashSet<>();
        List<UriLabel> mediaUriList = new ArrayList<>();
        try {
            // Jsoup throws UnsupportedMimeTypeException for responses that are not text, HTML or
            // XML. That exception is handled below.
            Document document = Jsoup.connect(webUri.toString()).get();
            Element head = document.head();
            Evaluator evaluator = new Evaluator.Tag("title");
            // Only the children of the head element are searched, and the first one that matches
            // the title tag is used.
            Element firstMatch = (Element) head.stream()
                    .filter(evaluator.asPredicate(head))
                    .findFirst()
                    .orElse(null);
            // The description is the trimmed, whitespace-normalised text of the first head element
            // that matches Document.EVALUATOR. It is an empty string when nothing matches.
            if (firstMatch != null) {
                String matchedText = firstMatch.text();
                StringBuilder sb = StringUtil.borrowBuilder();
                StringUtil.appendNormalisedWhitespace(sb, matchedText, false);
                String validText = StringUtil.releaseBuilder(sb);
                description = validText.trim();
            } else {
                description = "";
            }
            Validate.notEmpty("a[href]");
            // Every anchor that has an href is collected. Each link found here is kept, so
            // duplicate hrefs can appear in the result.
            Elements links = org.jsoup.select.Collector.collect(QueryParser.parse("a[href]"), document);
            Validate.notEmpty("meta[property=og:image]");
            Elements images = org.jsoup.select.Collector.collect(QueryParser.parse("meta[property=og:image]"), document);
            // The image URL is the content attribute of the first og:image meta tag, or null when
            // the page has none.
            Element imageElement = images.isEmpty() ? null : (Element) images.get(0);
            imageUrl = imageElement != null ? imageElement.attr("content") : null;

            for (int i = 0; i < links.size(); i++) {
                Element link = (Element) links.get(i);
                String href = link.attr("abs:href");
                extension = MimeTypeMap.getFileExtensionFromUrl(href);
                contentType = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (GoogleDriveFileEntity.isMedia(contentType)) {
                    mediaUriList.add(new UriLabel(Uri.parse(href), link.text()));
                    mediaUriList.size();
                }
            }
        } catch (UnsupportedMimeTypeException e) {
            // A non-text response whose MIME type is media is returned as a single "Media" entry.
            // Any other type propagates to the caller.
            String mimeType = e.getMimeType();
            AppLog.error(e, "Uri is not text, xml, or html, it is %s", mimeType);
            if (GoogleDriveFileEntity.isMedia(mimeType)) {
                return new MediaStreamInfo("Media", null, Collections.singletonList(new UriLabel(webUri, "Media")));
            } else {
                throw e;
            }
        }
        // This runs only when the link scan found nothing. It issues a new request and decodes the
        // bytes with the default charset.
        if (mediaUriList.isEmpty()) {
            InputStream inputStream = HttpHelper.openStream(webUri);
            // readBytes stops after the read that crosses 50 MB, so the text can exceed that by up
            // to one 1024-byte chunk.
            byte[] bytes = readBytes(inputStream, 50 * 1024 * 1024);
            String content = new String(bytes);
            Pattern urlPattern = Patterns.WEB_URL;
            Matcher matcher = urlPattern.matcher(content);
            while (matcher.find()) {
                String matchedUrl = matcher.group(0);
                extension = MimeTypeMap.getFileExtensionFromUrl(matchedUrl);
                contentType = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // urlSet drops repeated matches, so each URL appears once, labelled with itself.
                if (GoogleDriveFileEntity.isMedia(contentType) && !urlSet.contains(matchedUrl)) {
                    urlSet.add(matchedUrl);
                    mediaUriList.add(new UriLabel(Uri.parse(matchedUrl), matchedUrl));
                }
            }
        }

        mediaUriList.size();
        handler = UiUtils.mainHandler;
        // The description and image URL come from the page parse. The list may be empty when no
        // media was found.
        return new MediaStreamInfo(description, imageUrl, mediaUriList);
    }

    /**
     * Keeps the order of the view models and passes their entities on to syncDriveFileEntities.
     */
    public static void syncDownloadedFiles(
            ArrayList<MediaFileViewModel> downloadedFiles) {
        ArrayList<GoogleDriveFileEntity> downloadedEntities =
                new ArrayList<>(downloadedFiles.size());
        for (MediaFileViewModel mediaFileViewModel: downloadedFiles) {
            downloadedEntities.add(mediaFileViewModel.entity);
        }
        syncDriveFileEntities(downloadedEntities);
    }

    /**
     * Inserts or updates the information about the files in the database.
     */
    public static void syncDriveFileEntities(
            ArrayList<GoogleDriveFileEntity> scannedFiles) {
        // Entities not yet in the database are inserted, changed ones are updated, and unchanged
        // folders get only their sync time written.
        List<GoogleDriveFileEntity> insertableEntities = new ArrayList<>();
        List<GoogleDriveFileEntity> updatableEntities = new ArrayList<>();
        List<GoogleDriveFileEntity> ancestorFolders = new ArrayList<>();
        DriveItem rootDriveItem = AppPreferences.getRootItem();
        for (GoogleDriveFileEntity scannedEntity : scannedFiles) {
            // The lookup uses the scanned entity's Drive file id. A null result means the file is
            // new.
            GoogleDriveFileEntity dbEntity =
                    AppDatabase.instance.googleDriveFileDao().getFileEntityByName(
                            scannedEntity.googleDriveFileId);
            // New file, insert it in the database.
            if (dbEntity == null) {
                insertableEntities.add(scannedEntity);
                continue;
            }
            // The uid, frequency, resource key, progress and bookmarks always come from the stored
            // row, so a rescan never overwrites them.
            scannedEntity.uid = dbEntity.uid;
            scannedEntity.frequency = dbEntity.frequency;
            scannedEntity.resourceKey = dbEntity.resourceKey;
            scannedEntity.progressTimeInMs = dbEntity.progressTimeInMs;
            scannedEntity.bookmarks = dbEntity.bookmarks;
            // Text fields prefer the scanned value and fall back to the stored one. When both are
            // empty the field becomes "" rather than null.
            scannedEntity.description = firstNonEmpty(scannedEntity.description, dbEntity.description);
            scannedEntity.thumbnailUri = firstNonEmpty(scannedEntity.thumbnailUri, dbEntity.thumbnailUri);
            scannedEntity.artistName = firstNonEmpty(scannedEntity.artistName, dbEntity.artistName);
            scannedEntity.albumName = firstNonEmpty(scannedEntity.albumName, dbEntity.albumName);
            scannedEntity.genre = firstNonEmpty(scannedEntity.genre, dbEntity.genre);
            scannedEntity.mimeType = firstNonEmpty(scannedEntity.mimeType, dbEntity.mimeType);
            scannedEntity.parentFolderId = firstNonEmpty(scannedEntity.parentFolderId, dbEntity.parentFolderId);
            // A scanned duration of zero or less keeps the stored positive duration.
            if (scannedEntity.durationInSeconds <= 0 && dbEntity.durationInSeconds > 0) {
                scannedEntity.durationInSeconds = dbEntity.durationInSeconds;
            }
            // If there is any change, update this file's entity in the database.
            scannedEntity.numChildren = dbEntity.numChildren;
            scannedEntity.numMediaFiles = dbEntity.numMediaFiles;
            // The stored copy takes the scanned sync time so that a new sync time alone does not
            // make the two entities unequal.
            dbEntity.lastSyncTime = scannedEntity.lastSyncTime;
            if (!dbEntity.equals(scannedEntity)) {
                updatableEntities.add(scannedEntity);
                // Collect the changed fields of the entity.
                List<String> diffs = new ArrayList<>();
                // Every declared field is compared through reflection, and setAccessible lets
                // private fields be read too.
                for (Field field : dbEntity.getClass().getDeclaredFields()) {
                    field.setAccessible(true);
                    try {
                        Object oldValue = field.get(dbEntity);
                        Object newValue = field.get(scannedEntity);
                        if (!Objects.equals(oldValue, newValue)) {
                            if (oldValue instanceof Long && newValue instanceof Long) {
                                // Long values are shown with grouping separators, for example
                                // "size (1,000 -> 2,500)". Other types use their string form.
                                diffs.add(String.format(Locale.ENGLISH, "%s (%,d -> %,d)",
                                        field.getName(), oldValue, newValue));
                                continue;
                            }
                            diffs.add(String.format(Locale.ENGLISH, "%s (%s -> %s)",
                                    field.getName(), oldValue, newValue));
                        }
                    } catch (IllegalAccessException e) {
                        AppLog.warn("getDiff/failed to access field %s#%s",
                                dbEntity.getClass(), field.getName());
                    }
                }
                TextUtils.join(", ", diffs);
            } else if (scannedEntity.isFolder()) {
                ancestorFolders.add(scannedEntity);
            }

            // If this is the root folder, make sure that this item is saved that way.
            if (rootDriveItem != null &&
                    TextUtils.equals(rootDriveItem.fileId, scannedEntity.googleDriveFileId)) {
                // The root preference is rewritten from the merged entity whenever the ids match,
                // even when nothing changed.
                DriveFolderViewModel folder = new DriveFolderViewModel(scannedEntity);
                AppPreferences.setRootItem(folder);
            }
        }

        if (!insertableEntities.isEmpty()) {
            try {
                // All new entities go in a single saveFiles call. If it hits a constraint error,
                // the whole batch moves to the update list, and the message reads for example
                // "Moved 3 files from insert to update on failure".
                AppDatabase.instance.googleDriveFileDao().saveFiles(
                        insertableEntities.toArray(new GoogleDriveFileEntity[0]));
            } catch (SQLiteConstraintException e) {
                String message = String.format(
                        Locale.ROOT,
                        "Moved %,d files from insert to update on failure",
                        insertableEntities.size());
                updatableEntities.addAll(insertableEntities);
                insertableEntities.clear();
                Analytics.logException(
                        new Exception(message, e));
            }
        }
        if (!updatableEntities.isEmpty()) {
            // All updates, including any moved over from a failed insert, run together as one
            // DatabaseTask inside a single transaction.
            ComponentHolder dao = AppDatabase.instance.googleDriveFileDao();
            GoogleDriveFileEntity[] entities =
                    updatableEntities.toArray(new GoogleDriveFileEntity[0]);
            int numUpdated =
                    (Integer)
                            AppUtils.performTransaction(
                                    (DatabaseQuery) dao.database, false, true,
                                    new DatabaseTask(dao, entities, 0));
        }
        // Update the last sync time of the unchanged folders.
        for (GoogleDriveFileEntity folder : ancestorFolders) {
            // Each unchanged folder gets its own transaction, which writes only its lastSyncTime.
            ComponentHolder dao = AppDatabase.instance.googleDriveFileDao();
            int updated =
                    (Integer)
                            AppUtils.performTransaction(
                                    (DatabaseQuery) dao.database, false, true,
                                    new UpdateFileField(
                                            folder.googleDriveFileId,
                                            folder.lastSyncTime,
                                            3));
        }

        insertableEntities.size();
        updatableEntities.size();
    }


    /**
     * Reads in 1024-byte chunks until the stream ends or the size reaches maxBytes, and a negative
     * maxBytes means no limit. For example, with maxBytes 1500 and full reads, the second chunk
     * brings the total to 2048, so 2048 bytes come back. The input stream is closed in every case.
     */
    static public byte[] readBytes(InputStream inputStream, int maxBytes) {
        try (InputStream input = inputStream) {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bytesRead;
            byte[] buffer = new byte[1024];
            while ((bytesRead = input.read(buffer)) > 0) {
                byteBuffer.write(buffer, 0, bytesRead);
                // The loop also ends when read returns 0, not just at end of stream.
                if (maxBytes < 0 || byteBuffer.size() < maxBytes) {
                    continue;
                }
                break;
            }
            return byteBuffer.toByteArray();
        } catch (IOException e) {
            // The IOException is rethrown unchanged but unchecked, which is why the method
            // declares no checked exception.
            throw sneakyThrow(e);
        }
    }

    /**
     * The mail goes to a fixed address, with the subject built from the app name and a number and
     * with both parts URI-encoded into a mailto link.
     */
    public static void sendFeedbackEmail(Context context) {
        String subject =
                context.getString(
                        R.string.feedback_email_subject,
                        context.getString(R.string.app_name),
                        Integer.valueOf(480));
        String body = context.getString(R.string.feedback_email_body);
        String uriStr =
                "mailto:feedback@mail.example?&subject="
                        + Uri.encode(subject)
                        + "&body="
                        + Uri.encode(body);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // A specific mail app package is tried first. If it is missing, the package is cleared and
        // any app that handles SENDTO may answer.
        emailIntent.setPackage("com.google.android.gm");
        emailIntent.setData(Uri.parse(uriStr));
        // NEW_TASK is set because the context may not be an Activity, and starting an activity
        // from a non-Activity context needs this flag.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            // Fall back to any email app
            emailIntent.setPackage(null);
            // A toast is shown only when no mail app at all can handle the intent.
            try {
                context.startActivity(emailIntent);
            } catch (ActivityNotFoundException ignore) {
                UiUtils.showToast(context, R.string.email_app_not_found);
            }
        }
    }

    /**
     * Returns credentials that wrap a Drive access token for the account. It returns null when the
     * account name is empty or when getting the token fails.
     */
    public static GoogleCredentials getGoogleSession(Context context, Account account) {
        if (TextUtils.isEmpty(account.name)) {
            return null;
        }
        Collection scopes = Arrays.asList(DRIVE_SCOPES);
        Preconditions.checkArgument(scopes != null && scopes.iterator().hasNext());
        // The scope string is "oauth2: " followed by both DRIVE_SCOPES separated by a space.
        String scope = "oauth2: " + Joiner.on(' ').join(scopes);
        Objects.requireNonNull(AccountManager.get(context));
        String accountName = account.name;
        com.google.api.client.util.ExponentialBackOff.Builder backOffBuilder = new com.google.api.client.util.ExponentialBackOff.Builder();
        com.google.api.client.util.ExponentialBackOff backOff = backOffBuilder.build();
        AccessToken token;
        try {
            backOff.reset();
            // Retry fetching the token with back-off on I/O errors.
            while (true) {
                String tokenValue;
                try {
                    // Only IOException is retried, with waits from the back-off's default
                    // settings. Auth errors leave the loop at once through the outer catch.
                    tokenValue = GoogleAuthUtil.getToken(context, accountName, scope);
                } catch (IOException e) {
                    try {
                        // BackOffUtils.next sleeps, and returns false once the back-off is used
                        // up. At that point the last IOException is rethrown and ends in the outer
                        // catch.
                        if (!BackOffUtils.next(Sleeper.DEFAULT, backOff)) {
                            throw e;
                        }
                    } catch (InterruptedException interrupted) {
                        // The interrupt flag is restored before the IOException is rethrown, so
                        // callers can still see that the thread was interrupted.
                        Thread.currentThread().interrupt();
                        throw e;
                    }
                    continue;
                }
                // The token is built with no expiry time.
                token = new AccessToken(tokenValue, null);
                break;
            }
        } catch (IOException | GoogleAuthException | IllegalArgumentException | VerifyError e) {
            // All the listed failures are logged to analytics and return null instead of
            // propagating.
            Analytics.logException(e);
            e.printStackTrace();
            return null;
        }
        GoogleCredentials.Builder config = GoogleCredentials.newBuilder();
        config.setAccessToken(token);
        return config.build();
    }

    /**
     * Builds a sign-in client that asks for both Drive scopes plus the fixed GoogleSignInOptions
     * scopes, with the web client id as the server client id.
     */
    public static GoogleSignInClient createSignInClient(Context context) {
        Scope[] extraScopes = new Scope[1];
        // This loop runs once, with i = 1, and copies DRIVE_SCOPES[1] into extraScopes[0].
        for (int i = 1; i < 2; i++) {
            String scopeUri = DRIVE_SCOPES[i];
            extraScopes[i - 1] = new Scope(1, scopeUri);
        }

        HashSet scopes = new HashSet();
        HashMap extensions = new HashMap();
        String firstScopeUri = DRIVE_SCOPES[0];
        scopes.add(new Scope(1, firstScopeUri));
        scopes.addAll(Arrays.asList(extraScopes));
        scopes.add(GoogleSignInOptions.K);
        // Both ids are read from the same resource, so the equality check passes whenever the
        // resource is non-empty.
        String clientId = context.getString(R.string.default_web_client_id);
        ObjectsUtils.checkNotEmpty(clientId);
        String serverClientId = context.getString(R.string.default_web_client_id);
        ObjectsUtils.checkNotEmpty(serverClientId);
        ObjectsUtils.checkArgument("two different server client ids provided",
                clientId == null || clientId.equals(serverClientId));
        // When scope N is present, scope M is removed before L is added.
        if (scopes.contains(GoogleSignInOptions.N)) {
            Scope scope = GoogleSignInOptions.M;
            if (scopes.contains(scope)) {
                scopes.remove(scope);
            }
        }

        scopes.add(GoogleSignInOptions.L);
        ArrayList scopeList = new ArrayList(scopes);
        // The extensions map passed here is empty.
        GoogleSignInOptions options = new GoogleSignInOptions(3, scopeList, null, true, true, false,
                serverClientId, null, extensions, null);
        return GoogleSignIn.getClient(context, options);
    }

    /**
     * Starts the interactive sign-in screen. The result comes back to the activity's
     * onActivityResult with request code 100.
     */
    public static void startGoogleSignIn(Activity activity) {
        GoogleSignInClient signInClient = createSignInClient(activity);
        // The shrinker had inlined GoogleSignInClient.getSignInIntent here: it picks the intent for
        // the client's implementation mode (fallback, plain, or no implementation).
        Intent intent = signInClient.getSignInIntent();

        try {
            // Request code 100 is what the activity must match when it handles the sign-in result.
            activity.startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            // A missing sign-in activity is logged at level 5 and shown to the user, but not
            // reported to analytics.
            AppLog.log(5, "Failed to get Google account", e, new Object[0]);
            UiUtils.showToast(activity, R.string.gdrive_signin_failure, e.getMessage());
        } catch (Exception e) {
            Locale locale = Locale.ROOT;
            // Other failures are reported to analytics together with a description of the intent,
            // and the same toast is shown.
            String message = "Exception while signing into Google Drive: "
                    + UiUtils.describeIntent(intent);
            Analytics.logException(new Exception(message, e));
            UiUtils.showToast(activity, R.string.gdrive_signin_failure, e.getMessage());
        }

    }

    /**
     * Whitespace-only input gives null. For example, "  x " becomes "x" and "   " becomes null.
     */
    public static String trimToNull(String value) {
        if (value == null) {
            return null;
        } else {
            value = value.trim();
            return value.length() == 0 ? null : value;
        }
    }

    /**
     * The DB update runs in a transaction and returns how many rows matched the file id. Zero or
     * more than one row is logged but not treated as an error.
     */
    public static void setIsDownloading(MediaFileViewModel viewModel, boolean isDownloading) {
        Objects.requireNonNull(viewModel);
        ComponentHolder dao = AppDatabase.instance.googleDriveFileDao();
        String fileId = viewModel.fileId;
        // The result is unboxed into count below.
        Integer rowsUpdated = (Integer) AppUtils.performTransaction(
                (DatabaseQuery) dao.database, false, true,
                new SetDownloadingStatus(isDownloading, fileId));
        int count = rowsUpdated;
        if (count == 0) {
            AppLog.warn("updateIsDownloading/entity no longer in the DB: %s (no rows updated)", viewModel);
            return;
        }
        if (count == 1) {
            return;
        }
        AppLog.warn("updateIsDownloading/more than one rows (%d) updated for %s!", rowsUpdated, fileId);
    }

    /**
     * Returns the first argument that is neither null nor empty. When none qualifies it returns
     * "", never null.
     */
    public static String firstNonEmpty(String... args) {
        for (String arg : args) {
            if (!TextUtils.isEmpty(arg)) {
                return arg;
            }
        }
        return "";
    }

    /**
     * Reads at most about 1 MB as UTF-8 text and returns one URL per line that contains "http".
     */
    public static ArrayList<String> readUrlLines(InputStream inputStream) {
        byte[] bytes = readBytes(inputStream, 1048576);
        String content = new String(bytes, StandardCharsets.UTF_8);
        // Only "\n" is split on, but the trim below also removes any "\r" from Windows line
        // endings.
        String[] lines = content.split("\n");
        ArrayList<String> urls = new ArrayList<>();

        for (String line : lines) {
            if (line == null) {
                break;
            }

            String url = line.trim();
            if (url.contains("http")) {
                url = url.substring(url.indexOf("http"));
            } else {
                url = "";
            }

            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }

        return urls;
    }

    /**
     * File URIs are read from their local path and every other scheme goes through HttpHelper. A
     * file URI with no path gives an empty list.
     */
    public static List<String> readUrlList(Uri uri) throws IOException {
        if (TextUtils.equals(uri.getScheme(), "file")) {
            String path = uri.getPath();
            if (path == null) {
                return Collections.emptyList();
            }
            // The stream is closed here and also by readBytes.
            try (InputStream stream = new FileInputStream(path)) {
                return readUrlLines(stream);
            }
        }
        try (InputStream stream = HttpHelper.openStream(uri)) {
            return readUrlLines(stream);
        }
    }

    /**
     * The extension check is case-insensitive, but the "cover" or "front" check is case-sensitive
     * on the original name. So "folder-cover.JPG" is true and "Cover.jpg" is false, and a null
     * name returns false.
     */
    public static boolean isCoverImageFile(String filename) {
        String extension = getFileExtension(filename);
        if (!TextUtils.equals(extension, "bmp") && !TextUtils.equals(extension, "jpg") && !TextUtils.equals(extension, "jpeg") && !TextUtils.equals(extension, "gif") && !TextUtils.equals(extension, "png")) {
            return false;
        } else {
            // The substring can appear anywhere in the name, including the extension part.
            return filename.contains("cover") || filename.contains("front");
        }
    }

    /**
     * Every lone lowercase "a" is removed first, then double "a" becomes a single "a", then each
     * later replacement is applied in order. For example, "banana" becomes "bnn", then "wnn", then
     * "wn". The matching is case-sensitive.
     */
    public static String normalizeSpelling(String text) {
        return text.replaceAll("(?<!a)a(?!a)", "").replace("aa", "a").replace("b", "w").replace("ee", "i").replace("ii", "i").replace("nn", "n").replace("ph", "f").replace("oo", "u").replace("q", "k").replace("uu", "u").replace("v", "w").replace("z", "j");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased at runtime,
        // so the original checked exception is thrown unchanged. The return type lets callers
        // write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
