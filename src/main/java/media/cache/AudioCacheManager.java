/*
 * Manages an on-disk audio cache backed by MediaCache in the app's media_cache directory, sized
 * from a stored preference or from free disk space. initCache must run before the instance
 * methods, because each of them reads the cache field that it sets. storeFile checks how full the
 * cache is before adding a file: it first evicts finished web podcasts and, if none go, evicts
 * rarely played older files. Evictions go through deleteFile, which removes the file, handles the
 * matching database row and posts an ArtistChangeEvent. getUri and isCached answer local and
 * YouTube items from their own URI and other items from the cache keys.
 */
package media.cache;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import analytics.Analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;

import app.database.ComponentHolder;
import app.database.GoogleDriveFileListQuery;
import dao.EntitiesBlock;

import events.ArtistChangeEvent;

import app.storage.MediaCache;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import logging.AppLog;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import prefs.AppPreferences;

import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

public final class AudioCacheManager {
    public static AudioCacheManager instance;
    public static final long maxCacheSize;
    public static final long minCacheSize;
    public static final long sizeUnit;
    /**
     * Assigned only by initCache and null until then. storeFile locks its usage field, and
     * evictWebPodcasts locks the cache itself.
     */
    public MediaCache cache;

    static {
        // Up to SDK 24, sizes use binary units; later versions use decimal units. On SDK 24 the
        // minimum is 10485760 bytes, the unit is 1073741824 bytes and the maximum is 137438953472
        // bytes. On later versions these are 10 MB, 1 GB and 128 GB.
        int recentThreshold = 24;
        long baseUnit = (Build.VERSION.SDK_INT <= recentThreshold) ? 1048576L : 1000000L;
        long sizeMultiplier = (Build.VERSION.SDK_INT <= recentThreshold) ? 1024L : 1000L;
        minCacheSize = 10 * baseUnit;
        sizeUnit = baseUnit * sizeMultiplier;
        maxCacheSize = sizeUnit * 128L;
    }

    /**
     * Evicts entries only when the cache is at most 1% free, then always stores the file under the
     * given key, whether or not eviction freed space.
     */
    public void storeFile(File file, String key) throws IOException {
        MediaCache cacheManager = this.cache;
        long totalSpace;
        long currentSize;
        // Reads the limit and the current usage under the same lock, so the percentage below is
        // computed from one consistent pair.
        synchronized (cacheManager.usage) {
            totalSpace = cacheManager.maxSize;
            currentSize = cacheManager.usage.size;
        }
        long remainingSpace = totalSpace - currentSize;
        // The +1 prevents division by zero when maxSize is 0. For example, maxSize 1000 with 995
        // used gives 500 / 1001 = 0, which passes the threshold of 1 or less.
        long freePercentage = (remainingSpace * 100) / (totalSpace + 1);

        // Nearly full and no finished podcasts to drop: evict rarely played cached files
        if (freePercentage <= 1 && evictWebPodcasts() == 0) {
            // This runs only when evictWebPodcasts deleted nothing. Candidate keys skip artwork-
            // and web-podcast- entries and stop at 500.
            ArrayList<String> tempList = new ArrayList<String>(this.cache.getKeys());
            List<String> filteredKeys;
            if (!tempList.isEmpty()) {
                ArrayList<String> tempKeys = new ArrayList<String>(tempList.size());
                for (String keyIter : tempList) {
                    if (keyIter.startsWith("artwork-") || keyIter.startsWith("web-podcast-")) {
                        continue;
                    }
                    tempKeys.add(keyIter);
                    if (tempKeys.size() >= 500) {
                        break;
                    }
                }
                filteredKeys = tempKeys;
            } else {
                filteredKeys = Collections.emptyList();
            }

            // filteredKeys is never null on this path, so targetSize is the candidate count and
            // matches the number of IN placeholders.
            int targetSize = filteredKeys == null ? 1 : filteredKeys.size();
            ComponentHolder dao = AppDatabase.instance.googleDriveFileDao();
            StringBuilder queryBuilder = new StringBuilder();
            // Selects rows among the candidates with a frequency of 10 or less, oldest modified
            // first. The LIMIT value is a bound parameter.
            queryBuilder.append("SELECT * FROM GoogleDriveFileEntity WHERE google_drive_file_id IN (");
            StringUtil.appendPlaceholders(queryBuilder, targetSize);
            queryBuilder.append(") AND frequency <= ");
            queryBuilder.append(10);
            queryBuilder.append(" ORDER BY modified_time ASC LIMIT ");
            queryBuilder.append("?");
            List<GoogleDriveFileEntity> entities = (List<GoogleDriveFileEntity>) DBUtil.performBlocking(
                    (RoomDatabase) dao.db, true, false, new GoogleDriveFileListQuery(queryBuilder.toString(), filteredKeys, targetSize, 1));

            if (entities.isEmpty()) {
                filteredKeys.size();
            } else {
                int evictedCount = 0;
                // Rows are only considered if isCached still reports them. Deletion stops after
                // five successes, and failed deletions do not count toward that limit.
                for (GoogleDriveFileEntity entity : entities) {
                    MediaFileViewModel viewModel = new MediaFileViewModel(entity);
                    if (!isCached(viewModel)) continue;
                    if (deleteFile(viewModel)) {
                        evictedCount++;
                    }
                    if (evictedCount >= 5) break;
                }
            }
        }
        this.cache.put(file, key);
    }

    /**
     * Returns a local or YouTube item's own URI when it is non-empty. Otherwise it looks up the
     * fileId in the cache and returns null when the id is empty or not cached.
     */
    public Uri getUri(MediaFileViewModel mediaFile) {
        if (ThreadPools.isMainThread()) {
            Handler mainHandler = UiUtils.mainHandler;
        }
        // A YouTube or local item whose URI is null or empty falls through to the cache lookup by
        // fileId.
        if ((mediaFile.isLocalFile() || mediaFile.isYouTube())
                && mediaFile.getLocalFileUri() != null
                && !TextUtils.isEmpty(mediaFile.getLocalFileUri().toString())) {
            return mediaFile.getLocalFileUri();
        }
        String fileId = mediaFile.fileId;
        if (TextUtils.isEmpty(fileId)) return null;
        File file = this.cache.get(fileId);
        if (file == null) return null;
        return Uri.fromFile(file);
    }

    /**
     * Opens the cache with the directory and size from the helpers below. Only the exact message
     * "Invalid journal format version" triggers a second attempt; any other
     * IllegalArgumentException is rethrown.
     */
    public void initCache(Context context) throws IOException {
        try {
            this.cache = MediaCache.open(getCacheDir(context), computeCacheSize(context));
        } catch (IllegalArgumentException e) {
            if (TextUtils.equals(e.getMessage(), "Invalid journal format version")) {
                int level = 5;
                AppLog.log(level, "Failed to init cache, we will retry by deleting the journal", e, new Object[0]);
                // The retry happens even if journal.bin is missing or cannot be deleted. A failure
                // on the second open propagates to the caller.
                File journalFile = new File(getCacheDir(context), "journal.bin");
                if (!journalFile.exists()) {
                    AppLog.warn("deleteJournalFile/File does not exist: %s", journalFile.getAbsolutePath());
                } else if (journalFile.delete()) {
                    AppLog.info("deleteJournalFile/File deleted: %s", journalFile.getAbsolutePath());
                }
                this.cache = MediaCache.open(getCacheDir(context), computeCacheSize(context));
            } else {
                throw e;
            }
        }
    }

    /**
     * A stored cache_size within the minimum and maximum wins. Otherwise the result is one tenth
     * of the free space, clamped to that range. For example, 50 GB free gives 5 GB, and 50 MB free
     * gives 5 MB, which is raised to the minimum.
     */
    public static long computeCacheSize(Context context) {
        long maxSize = AudioCacheManager.maxCacheSize;
        SharedPreferences prefs = AppPreferences.prefs;
        // The -1 default lies below the minimum, so an unset preference falls through to the
        // free-space calculation.
        long cachedSize = prefs.getLong("cache_size", -1);
        long minSize = AudioCacheManager.minCacheSize;
        if (cachedSize >= minSize && cachedSize <= maxSize) {
            return cachedSize;
        }
        long freeSpace = -1;
        File cacheDir = getCacheDir(context);
        // If the directory neither exists nor can be created, the failure is logged and reported,
        // and the minimum is returned without measuring free space.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            String errorMessage = String.format(Locale.ROOT, "Failed to create cache dir: %s", cacheDir);
            AppLog.warn(errorMessage);
            Analytics.logException(new IOException(errorMessage));
            return minSize;
        }
        // If StatFs throws, freeSpace stays -1, and the check below then returns the minimum.
        try {
            StatFs stats = new StatFs(cacheDir.getAbsolutePath());
            long blocksAvailable = stats.getAvailableBlocksLong();
            long blockSize = stats.getBlockSizeLong();
            freeSpace = blocksAvailable * blockSize;
        } catch (IllegalArgumentException e) {
            int level = 5;
            AppLog.log(level, "Error getting free disk space for %s", e, new Object[]{cacheDir});
            String msg = "Failed to get free disk space for " + cacheDir;
            Analytics.logException(new IllegalArgumentException(msg, e));
        }
        if (freeSpace <= 0) {
            return minSize;
        }
        return Math.min(Math.max(freeSpace / 10, minSize), maxSize);
    }

    /**
     * initCache and computeCacheSize both take their directory from here, so the journal and the
     * size measurement always refer to the same place.
     */
    public static File getCacheDir(Context context) {
        return new File(context.getFilesDir(), "media_cache");
    }

    /**
     * Deletes up to five cached web-podcast- entries whose progress_time has reached 99% of
     * duration2 times 1000, oldest modified first. It returns the number actually deleted, which
     * is 0 when no entries qualify or every deletion fails.
     */
    public int evictWebPodcasts() {
        HashSet<String> keysCopy;
        // Copies the keys while holding the cache's monitor, so the loop below iterates over a
        // fixed snapshot.
        synchronized (this.cache) {
            keysCopy = new HashSet<String>(this.cache.getKeys());
        }

        ArrayList<String> podcastKeys = new ArrayList<String>(keysCopy.size());
        for (String key : keysCopy) {
            // Null keys and keys without the web-podcast- prefix are skipped.
            if (!(key == null || !key.startsWith("web-podcast-"))) {
                podcastKeys.add(key);
            }
        }

        int podcastCount = podcastKeys.size();
        if (podcastKeys.isEmpty()) {
            return 0;
        }

        String joined = TextUtils.join(", ", (Iterable<?>) podcastKeys);
        ComponentHolder dao = AppDatabase.instance.googleDriveFileDao();
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM GoogleDriveFileEntity WHERE google_drive_file_id IN (");
        int count = podcastKeys.size();
        StringUtil.appendPlaceholders(builder, count);
        // Integer threshold example: with duration2 equal to 600, progress_time must be at least
        // 600 * 1000 * 99 / 100 = 594000.
        builder.append(") AND progress_time >= (duration2 * 1000 * ");
        builder.append(99);
        builder.append(")/100 ORDER BY modified_time ASC LIMIT ");
        builder.append("?");
        String query = builder.toString();

        List<GoogleDriveFileEntity> resultList = (List<GoogleDriveFileEntity>) DBUtil.performBlocking(
                (RoomDatabase) dao.db, true, false, new GoogleDriveFileListQuery(query, podcastKeys, count, 0));
        if (resultList.isEmpty()) {
            podcastKeys.size();
            return 0;
        }

        // Unlike storeFile, this loop does not check isCached before deleting. Only successful
        // deletions count toward the limit of five.
        int evicted = 0;
        for (GoogleDriveFileEntity entity : resultList) {
            MediaFileViewModel viewModel = new MediaFileViewModel(entity);
            if (deleteFile(viewModel)) {
                evicted++;
            }
            if (evicted >= 5) {
                break;
            }
        }
        return evicted;
    }

    /**
     * Local files always count as cached. YouTube items count when their URI has the file scheme.
     * Anything else counts only if its fileId is among the cache keys.
     */
    public boolean isCached(MediaFileViewModel viewModel) {
        if (ThreadPools.isMainThread()) {
            Handler mainHandler = UiUtils.mainHandler;
        }
        Uri uri;
        // A YouTube item whose URI is null or not a file URI is not rejected here. It goes on to
        // the key check below.
        if (viewModel.isYouTube()) {
            uri = viewModel.getLocalFileUri();
            if (uri != null && TextUtils.equals("file", uri.getScheme())) {
                return true;
            }
        }
        boolean isLocal = viewModel.isLocalFile();
        if (isLocal) {
            return true;
        }
        return this.cache.getKeys().contains(viewModel.fileId);
    }

    /**
     * Looks up the row by fileId and, if found, runs an EntitiesBlock over it with the dao through
     * performBlocking. A missing row is only logged.
     */
    public static void removeEntity(MediaFileViewModel viewModel) {
        GoogleDriveFileEntity entity = AppDatabase.instance.googleDriveFileDao().getFileEntityByName(viewModel.fileId);
        if (entity == null) {
            AppLog.warn("File not found in DB: %s", viewModel.fileId);
        } else {
            ComponentHolder dao = AppDatabase.instance.googleDriveFileDao();
            GoogleDriveFileEntity[] entities = {entity};
            DBUtil.performBlocking((RoomDatabase) dao.db, false, true, new EntitiesBlock(dao, entities, 0));
        }
        // The event is posted whether or not a row was found.
        EventBus.getDefault().post(new ArtistChangeEvent(viewModel));
    }

    /**
     * Returns true only after the underlying file or cache entry is actually gone. Only then are
     * removeEntity and its event triggered.
     */
    public boolean deleteFile(MediaFileViewModel viewModel) {
        // Local and YouTube items delete the file at their own URI's path. If File.delete fails,
        // the method returns false and leaves the database row untouched.
        if (viewModel.isLocalFile() || viewModel.isYouTube()) {
            File localFile = new File(viewModel.getLocalFileUri().getPath());
            localFile.getAbsolutePath();
            if (!localFile.delete()) {
                return false;
            }
            removeEntity(viewModel);
            return true;
        }
        // Other items are removed from the cache by fileId. An IOException or a NotFoundException
        // is logged and turned into false.
        String fileKey = viewModel.fileId;
        try {
            this.cache.delete(fileKey);
        } catch (IOException e) {
            int level = 5;
            AppLog.log(level, "Failed to delete %s", e, new Object[]{fileKey});
            return false;
        } catch (MediaCache.NotFoundException e) {
            AppLog.warn("File not in cache %s", fileKey);
            return false;
        }
        removeEntity(viewModel);
        return true;
    }
}
