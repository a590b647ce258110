/*
 * Tests AudioCacheManager in two ways. computeCacheSize is checked with free space faked through
 * ShadowStatFs. Eviction is checked by seeing which entries storeFile drops when a small file
 * arrives into a nearly full cache. The eviction test waits for the app's start to open the cache,
 * sets the size to the minimum, and saves database rows giving each key's play count, date,
 * duration and progress. It then fills the cache and stores the small files on the io thread.
 */
package media.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import com.google.api.client.util.DateTime;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import prefs.AppPreferences;

/** The audio cache the app's start opens: its size and what it drops when a download arrives nearly full. */
@RunWith(AppTestRunner.class)
public class AudioCacheManagerTest {
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final Context app = RuntimeEnvironment.getApplication();

    @After public void tearDown() { io.shutdown(); }

    private <T> T onIo(Callable<T> call) throws Exception { return io.submit(call).get(); }

    private static AudioCacheManager startedCache() throws InterruptedException {
        ((MusicApplication) RuntimeEnvironment.getApplication()).readyCondition.block(10_000);
        assertNotNull("the start opens the cache", AudioCacheManager.instance);
        return AudioCacheManager.instance;
    }

    @Test public void cacheSizeIsTheSettingOrATenthOfFreeSpaceWithinTheLimits() {
        assertEquals(10_000_000L, AudioCacheManager.minCacheSize);
        assertEquals(128_000_000_000L, AudioCacheManager.maxCacheSize);
        File dir = AudioCacheManager.getCacheDir(app);
        // Each pair is free bytes, then the expected size. 49,152,000,000 free gives a tenth,
        // 4,915,200,000. 4,096,000 free gives 409,600, raised to the 10,000,000 minimum.
        // 1,638,400,000,000 free gives 163,840,000,000, cut to the 128,000,000,000 maximum.
        long[][] availableAndExpected = {
                {4_096L * 12_000_000, 4_915_200_000L}, {4_096L * 1000, 10_000_000L}, {4_096L * 400_000_000, 128_000_000_000L}};
        for (long[] c : availableAndExpected) {
            // Block counts of 4096 bytes; the largest, 400,000,000, still fits in an int.
            int blocks = (int) (c[0] / 4096);
            ShadowStatFs.registerStats(dir, blocks, blocks, blocks);
            // A setting of 5 bytes is not used: the first case expects the free-space size, not
            // the minimum.
            AppPreferences.prefs.edit().putLong("cache_size", 5L).commit();
            assertEquals(c[1], AudioCacheManager.computeCacheSize(app));
        }
        // A setting within the limits is used as it is, whatever the free space.
        AppPreferences.prefs.edit().putLong("cache_size", 20_000_000L).commit();
        assertEquals(20_000_000L, AudioCacheManager.computeCacheSize(app));
    }

    private GoogleDriveFileEntity row(String id, String modified, long playCount, long durationSec, long progressMs) {
        GoogleDriveFileEntity e = GoogleDriveFileEntity.createGoogleDriveFile(id, "F", id + ".mp3", "audio/mpeg", null,
                DateTime.parseRfc3339(modified), durationSec, 1L, null, null, null);
        e.frequency = playCount;
        e.progressTimeInMs = progressMs;
        return e;
    }

    /**
     * setLength gives the file its size without writing any data.
     */
    private File file(String name, long size) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) { out.setLength(size); }
        return f;
    }

    @Test public void aNearlyFullCacheDropsFinishedPodcastsFirstThenRarelyPlayedOldFiles() throws Exception {
        AudioCacheManager cache = startedCache();
        // A cache of 10,000,000 bytes, so a few 1.7 MB files nearly fill it.
        AppPreferences.prefs.edit().putLong("cache_size", AudioCacheManager.minCacheSize).commit();
        cache.initCache(app);
        GoogleDriveFileEntity[] rows = {
                row("web-podcast-done", "2020-01-01T00:00:00Z", 0, 600, 594_000),
                row("web-podcast-half", "2020-01-01T00:00:00Z", 0, 600, 300_000),
                row("old", "2020-01-01T00:00:00Z", 0, 200, 0),
                row("newer", "2021-01-01T00:00:00Z", 0, 200, 0),
                row("loved", "2019-01-01T00:00:00Z", 11, 200, 0),
                row("fresh", "2022-01-01T00:00:00Z", 0, 200, 0)};
        onIo(() -> { AppDatabase.instance.googleDriveFileDao().saveFiles(rows); return null; });
        for (String key : new String[] {"web-podcast-done", "web-podcast-half", "old", "newer", "loved"}) {
            // Five files of 1,700,000 bytes, 8,500,000 in all. The artwork below brings the total
            // to 9,940,000.
            cache.storeFile(file(key, 1_700_000), key);
        }
        cache.storeFile(file("artwork-cover", 1_440_000), "artwork-cover"); // 99.4 % full from here

        // Storing fresh drops only web-podcast-done, which has 594,000 of its 600,000 ms played
        // (99 %). The half-played episode is kept.
        onIo(() -> { cache.storeFile(file("fresh", 1000), "fresh"); return null; });
        assertEquals(Set.of("web-podcast-half", "old", "newer", "loved", "artwork-cover", "fresh"), cache.cache.getKeys());

        // Back to 9,940,000 bytes: 8,241,000 after the first eviction, plus 1,699,000.
        cache.storeFile(file("refill", 1_699_000), "refill");
        // With no finished podcast left, old and newer are dropped. Loved, although dated
        // earliest, stays with its 11 plays.
        onIo(() -> { cache.storeFile(file("fresh", 1000), "fresh"); return null; });
        assertEquals(Set.of("web-podcast-half", "loved", "artwork-cover", "refill", "fresh"), cache.cache.getKeys());
    }
}
