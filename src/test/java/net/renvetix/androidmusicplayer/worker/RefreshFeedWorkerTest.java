package net.renvetix.androidmusicplayer.worker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import androidx.room.util.DBUtil;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import app.database.PlaylistEntryInserter;
import app.event.MediaHelper;
import app.localmedia.DeviceMediaStore;
import app.podcast.FeedServer;
import app.podcast.PodcastManager;
import java.util.List;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The background feed refresh stays out of the way of an import or manual refresh that is running. */
@RunWith(AppTestRunner.class)
public class RefreshFeedWorkerTest {
    private FeedServer feed;

    @After public void stop() {
        if (feed != null) feed.stop();
        AppDatabase.instance.close();
        AppDatabase.instance = null;
    }

    private static int episodes() throws Exception {
        return DeviceMediaStore.onIo(() -> PodcastListViewModel.create("Local Show", "Local Show", 0, "list_of_all_podcasts",
                new app.database.DriveFileRecord()).createPage(0, false).mMediaFiles.size());
    }

    /** Enqueues the worker as the app's refreshFeeds work does and waits until WorkManager has run it. */
    private static WorkInfo.State refreshInBackground(Application app) throws Exception {
        DeviceMediaStore.onIo(() -> DBUtil.performBlocking(AppDatabase.instance.podcastDao().database, false, true, new PlaylistEntryInserter(
                System.currentTimeMillis() - 7 * 3600_000L, "UPDATE PodcastEntity SET last_update_checked = ? WHERE podcast_id IN (?)", List.of("Local Show"))));
        OneTimeWorkRequest request = OneTimeWorkRequest.from(RefreshFeedWorker.class);
        WorkManager.getInstance(app).enqueue(request);
        WorkInfo info = null;
        for (int i = 0; i < 200 && (info == null || !info.getState().isFinished()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            info = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get();
        }
        return info.getState();
    }

    @Test public void aRefreshWaitsForNoImportToRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PodcastManager manager = MediaHelper.getStore(app);
        feed = new FeedServer("Local Show", 3);
        DeviceMediaStore.onIo(() -> manager.addPodcast(Uri.parse(feed.url()), null, true));
        feed.addEpisode();

        manager.importing.set(true);
        assertEquals(WorkInfo.State.SUCCEEDED, refreshInBackground(app));
        assertEquals(3, episodes());
        manager.importing.set(false);
        assertEquals(WorkInfo.State.SUCCEEDED, refreshInBackground(app));
        assertEquals(4, episodes());
    }
}
