/*
 * Checks the start-up work that the application does outside any activity. The test first polls
 * WorkManager until the unique "refreshFeeds" work is registered. It then stores a file row and
 * sets it as the current media id, and runs AppInitTask mode 0 on a pool thread. The
 * LoadRequestEvent that the task posts is caught here through EventBus and a future. The test then
 * checks that the app's own handler starts the playback service with a "load" action, and that the
 * periodic work is still single.
 */
package net.renvetix.androidmusicplayer;

import static org.junit.Assert.assertEquals;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import app.event.AppInitTask;
import app.playback.LoadRequestEvent;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import prefs.AppPreferences;

/** MusicApplication.onCreate as the start runs it, and its start-up task (AppInitTask mode 0). */
@RunWith(AppTestRunner.class)
public class MusicApplicationTest {
    /**
     * Completed by onLoad on whatever thread EventBus posts from, so the test thread can wait on
     * it with a timeout.
     */
    private final CompletableFuture<LoadRequestEvent> loaded = new CompletableFuture<>();

    @Subscribe public void onLoad(LoadRequestEvent event) {
        loaded.complete(event);
    }

    /**
     * The unique work is looked up by name. The result is waited for for at most five seconds.
     */
    private static List<WorkInfo> refreshWorks(MusicApplication app) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("refreshFeeds").get(5, TimeUnit.SECONDS);
    }

    @Test public void startSchedulesOneFeedRefreshAndOffersTheLastPlayedFileAgain() throws Exception {
        MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
        // Polls up to 50 times, 100 ms apart, because the work may not be registered yet when the
        // test begins.
        for (int i = 0; i < 50 && refreshWorks(app).isEmpty(); i++) Thread.sleep(100);
        assertEquals(1, refreshWorks(app).size());

        GoogleDriveFileEntity file = new GoogleDriveFileEntity();
        file.googleDriveFileId = "local_file-7";
        file.fileName = "song.mp3";
        file.parentFolderId = "local_files";
        file.mimeType = "audio/mpeg";
        file.localFileUri = android.net.Uri.parse("content://media/external/audio/media/7");
        // The queue saves the playing file through AppPreferences; the next start reads the raw key.
        AppPreferences.setCurrentMediaId(file.googleDriveFileId);
        // Registered before the task runs, so its post reaches onLoad.
        EventBus.getDefault().register(this);
        // The insert comes before the task in the same runnable, so the task finds the row. Both
        // run off the main thread, and the whole runnable is bounded to 20 seconds.
        CompletableFuture.runAsync(() -> {
            AppDatabase.instance.googleDriveFileDao().insert(file);
            new AppInitTask(app, 0).run();
        }).get(20, TimeUnit.SECONDS);
        assertEquals("local_file-7", loaded.get(1, TimeUnit.SECONDS).media.fileId);
        // The app's own subscriber hands the load to the playback service.
        android.content.Intent load = null;
        // The sleep sits in the update clause, so the first check happens at once and each retry
        // waits 100 ms.
        for (int i = 0; i < 50 && load == null; i++, Thread.sleep(100)) {
            load = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
        }
        assertEquals("load", load.getAction());
        // A second start leaves the pending periodic work alone.
        assertEquals(1, refreshWorks(app).size());
        EventBus.getDefault().unregister(this);
    }
}
