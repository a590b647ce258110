package net.renvetix.androidmusicplayer;

import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the host of the app's start: like Android, it installs the manifest's content
 * providers (androidx.startup's InitializationProvider, which initialises WorkManager) before
 * MusicApplication.onCreate. Robolectric 4.18 can do this but leaves it off by default.
 * Each test is a new start of the app in one JVM: the process-wide objects that onCreate creates
 * only when they are missing (preferences, database, the event bus, the Cast context, WorkManager, the radio-browser
 * client and its searches) are dropped first, so one test's
 * state does not reach the next; so are purchases that a test handed to the billing stand-in.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        clear(loader, "prefs.AppPreferences", "prefs");
        closeDatabase(loader);
        clear(loader, "net.renvetix.androidmusicplayer.database.AppDatabase", "instance");
        clear(loader, "org.greenrobot.eventbus.EventBus", "defaultInstance");
        clear(loader, "com.google.android.gms.cast.framework.CastContext", "sharedInstance");
        clear(loader, "androidx.work.impl.WorkManagerImpl", "sDefaultInstance");
        clear(loader, "androidx.work.impl.WorkManagerImpl", "sDelegatedInstance");
        clear(loader, "androidx.startup.AppInitializer", "sInstance");
        clear(loader, "radio.RadioBrowserRepository", "instance");
        Object radioSearches = Class.forName("radio.RadioBrowserRepository", true, loader).getField("searchCache").get(null);
        radioSearches.getClass().getMethod("evictAll").invoke(radioSearches);
        Class.forName("com.android.billingclient.api.BillingClient", true, loader)
                .getMethod("setPurchasesForTest", java.util.List.class).invoke(null, java.util.List.of());
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * The test's process ends here: a start-up step of its app still waiting for the Drive setup
     * (AppInitTask's ConditionVariable.block(5000) measures Robolectric's clock, which stands still
     * on a pool thread) is let go, as the end of a process would, instead of holding an I/O thread;
     * the tasks its screens scheduled for later (MainActivity's checks 5 s after creation) go with it,
     * and one still running is given up to 5 s to end.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        java.util.concurrent.ThreadPoolExecutor pool = null;
        try {
            ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
            pool = (java.util.concurrent.ThreadPoolExecutor) Class.forName("app.drive.util.ThreadPools", true, loader)
                    .getField("scheduledPool").get(null);
            pool.getQueue().clear();
            Object app = Class.forName("org.robolectric.RuntimeEnvironment", true, loader).getMethod("getApplication").invoke(null);
            Object helper = app.getClass().getField("extraHelper").get(app);
            Object condition = helper.getClass().getField("webServer").get(helper);
            condition.getClass().getMethod("open").invoke(condition);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // No app of this test, or its helper was never made: nothing waits.
        }
        // A task still running (such as the song rows inflated for a screen's pool) ends before the
        // next test makes views: both would fill the same static ViewConfiguration cache.
        for (int i = 0; pool != null && i < 500 && pool.getActiveCount() > 0; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        super.afterTest(method, bootstrappedMethod);
    }

    /** The previous start's database is closed before it is dropped. */
    private static void closeDatabase(ClassLoader loader) throws Exception {
        java.lang.reflect.Field field = Class.forName("net.renvetix.androidmusicplayer.database.AppDatabase", true, loader)
                .getDeclaredField("instance");
        Object database = field.get(null);
        if (database != null) database.getClass().getMethod("close").invoke(database);
    }

    private static void clear(ClassLoader loader, String className, String fieldName) throws Exception {
        java.lang.reflect.Field field = Class.forName(className, true, loader).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }
}
