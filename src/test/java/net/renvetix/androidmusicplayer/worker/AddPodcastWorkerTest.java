/*
 * Runs AddPodcastWorker directly, without WorkManager's scheduling, against three addresses to see
 * which failures ask to be retried. run() builds WorkerParameters with the feed_url input, passes
 * a single-thread executor as the background executor, and calls doWork on that executor.
 */
package net.renvetix.androidmusicplayer.worker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.podcast.FeedServer;
import java.net.ServerSocket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.coroutines.EmptyCoroutineContext;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The worker that subscribes to one feed of a large OPML import: only transient network errors are retried. */
@RunWith(AppTestRunner.class)
public class AddPodcastWorkerTest {
    /**
     * The same single thread runs the worker and backs its parameters, and it is shut down after
     * each test.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private FeedServer feed;

    @After public void stop() {
        if (feed != null) feed.stop();
        io.shutdown();
    }

    /** Runs the worker on a worker thread as WorkManager does, with the input PodcastManager.importFeeds gives it. */
    private ListenableWorker.Result run(String feedUrl) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), new Data.Builder().putString("feed_url", feedUrl).build(),
                List.of(), new WorkerParameters.RuntimeExtras(), 0, 0, io, EmptyCoroutineContext.INSTANCE,
                new WorkManagerTaskExecutor(io), WorkManager.getInstance(app).getConfiguration().getWorkerFactory(), null, null);
        // get() waits for doWork on the worker thread and returns its Result.
        return io.submit(() -> new AddPodcastWorker(app, params).doWork()).get();
    }

    @Test public void onlyTransientNetworkErrorsAreRetried() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the first run meets a refused connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A refused connection is transient, so the worker returns retry.
        assertEquals(ListenableWorker.Result.retry(), run("http://127.0.0.1:" + closedPort + "/feed.xml"));
        // An address with an unclosed bracket cannot be parsed, so the worker returns failure and
        // is not retried.
        assertEquals(ListenableWorker.Result.failure(), run("http://[feed/rss.xml"));
        feed = new FeedServer("Imported Show", 3);
        // A reachable feed with three episodes subscribes and gives success.
        assertEquals(ListenableWorker.Result.success(), run(feed.url()));
    }
}
