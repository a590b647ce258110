package app.signin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Default executors for running asynchronous client tasks. */
public abstract class AppExecutors {

    /** A caching executor with two core threads and no bound on the pool size. */
    public static final ThreadPoolExecutor defaultExecutor =
            new ThreadPoolExecutor(
                    2,
                    Integer.MAX_VALUE,
                    10L,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new NamedThreadFactory("ClientDefault"));

    /** Executes tasks in a single background thread. */
    public static final ExecutorService singleExecutor = Executors.newSingleThreadExecutor(
                    new NamedThreadFactory("ClientSingle"));
}
