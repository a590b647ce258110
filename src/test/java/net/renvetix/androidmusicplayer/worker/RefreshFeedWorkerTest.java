/*
 * Checks that RefreshFeedWorker leaves the feeds alone while PodcastManager.importing is set, and
 * refreshes them once it is cleared. The test subscribes to a FeedServer feed with three episodes,
 * then adds a fourth on the server, and counts the episodes in the podcast list view after each
 * worker run. All database work and doWork go through the one io executor, so they run off the
 * main thread and in order.
 */
package net.renvetix.androidmusicplayer.worker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import androidx.room.util.DBUtil;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.database.DriveFileRecord;
import app.database.PlaylistEntryInserter;
import app.event.MediaHelper;
import app.podcast.FeedServer;
import app.podcast.PodcastManager;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.coroutines.EmptyCoroutineContext;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The background feed refresh stays out of the way of an import or manual refresh that is running. */
@RunWith(AppTestRunner.class)
public class RefreshFeedWorkerTest {
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private FeedServer feed;

    @After public void stop() {
        if (feed != null) feed.stop();
        io.shutdown();
    }

    /**
     * Counts the media files on page 0 of the list view for "Local Show", which is the number of
     * episodes stored for it.
     */
    private int episodes() throws Exception {
        return io.submit(() -> PodcastListViewModel.create("Local Show", "Local Show", 0, "list_of_all_podcasts",
                new DriveFileRecord()).createPage(0, false).mMediaFiles.size()).get();
    }

    /** Runs the worker on a worker thread as WorkManager runs the app's refreshFeeds work, the feed last checked 7 h ago. */
    private ListenableWorker.Result refreshInBackground(Application app) throws Exception {
        // Before each run, last_update_checked is set to 7 × 3,600,000 = 25,200,000 ms before now.
        // Both runs therefore start from the same last-checked time.
        io.submit(() -> DBUtil.performBlocking(AppDatabase.instance.podcastDao().database, false, true, new PlaylistEntryInserter(
                System.currentTimeMillis() - 7 * 3600_000L, "UPDATE PodcastEntity SET last_update_checked = ? WHERE podcast_id IN (?)", List.of("Local Show")))).get();
        // Data.EMPTY is passed because the refresh takes no input.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(), new WorkerParameters.RuntimeExtras(),
                0, 0, io, EmptyCoroutineContext.INSTANCE, new WorkManagerTaskExecutor(io),
                WorkManager.getInstance(app).getConfiguration().getWorkerFactory(), null, null);
        return io.submit(() -> new RefreshFeedWorker(app, params).doWork()).get();
    }

    @Test public void aRefreshWaitsForNoImportToRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PodcastManager manager = MediaHelper.getStore(app);
        feed = new FeedServer("Local Show", 3);
        // Subscribing fetches the three episodes the server has. addEpisode then gives the server
        // a fourth that only a refresh can pick up.
        io.submit(() -> manager.addPodcast(Uri.parse(feed.url()), null, true)).get();
        feed.addEpisode();

        // An import (or a refresh from the podcast list) holds the flag: the worker leaves the feeds alone.
        manager.importing.set(true);
        assertEquals(ListenableWorker.Result.success(), refreshInBackground(app));
        assertEquals(3, episodes());
        // With the flag cleared, the same run fetches the fourth episode.
        manager.importing.set(false);
        assertEquals(ListenableWorker.Result.success(), refreshInBackground(app));
        assertEquals(4, episodes());
    }
}
