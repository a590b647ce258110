/*
 * Runs the app's main screen: it builds the media list and its RecyclerView, links the library,
 * scroll-cache and menu state to shared view models, and routes toolbar, back, permission, sign-in
 * and launch-intent actions to background tasks or the EventBus. onCreate must run first: it finds
 * the views, obtains both view models and registers for events. It then calls initContent, which
 * creates the adapter and the folder observer, and finally shows either the bottom tabs or the
 * first-run fragment. onCreateOptionsMenu later fills searchView and menuHolder, which search
 * linking and many menu actions depend on. LoadingEvent and FolderSelectedEvent arrive through
 * EventBus on the main thread and toggle the list, the refresh spinner and the scroll position.
 */
package net.renvetix.androidmusicplayer;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;
import debug.DebugLog;

import be.ceau.opml.OpmlParser;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.podcast.PodcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.reflect.TypeToken;

import app.database.ObserveContext;
import core.UnpurchasedItemDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import androidx.appcompat.app.AppCompatActivity;
import app.widgets.ActivityAction;

import java.util.Objects;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import androidx.core.os.BundleCompat;

import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.CacheViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveFileFactory;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;

import org.greenrobot.eventbus.ThreadMode;

import media.cache.AudioCacheManager;

import app.drive.util.DriveUtils;
import util.MediaInfo;
import app.drive.util.MetadataReader;
import app.drive.util.StatusBarInsetListener;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

import app.event.BundleTask;
import app.event.EventTask;
import app.event.GoogleSignInHandler;
import app.event.IntentTask;
import app.event.MainUiTask;
import app.event.MediaHelper;
import app.event.NightModeObserver;
import app.event.StartupTask;

import ui.AddFromUrlDialog;
import ui.BaseItemViewHolder;
import ui.CacheInfoDialog;
import ui.GoogleDriveFolderDialog;
import ui.MediaListAdapter;
import ui.NuxFragment;
import ui.PermissionBridge;

import nav.TabSelectionListener;

import app.localmedia.PermissionResultHandler;
import app.localmedia.LocalMediaScanner;
import app.localmedia.PermissionChecker;
import app.localmedia.PermissionResultListener;

import app.playback2.BackupRestoreTask;
import app.playback2.DownloadRunnable;
import app.playback2.MiniPlayer;

import app.playback.ActivityObserver;

import app.util.FolderContentsFunction;

import logging.AppLog;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import prefs.AppPreferences;
import events.PlaybackEvent;
import events.PlaybackSnapshot;
import app.playback.PlayRequestEvent;
import events.FolderSelectedEvent;
import events.LoadingEvent;
import app.drive.GoogleDriveHelper;
import androidx.lifecycle.ViewModelProvider;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.MenuCompat;
import androidx.core.view.WindowCompat;
import app.feed.MenuHolder;
import be.ceau.opml.OpmlParseException;
import be.ceau.opml.entity.Opml;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.IOException;
import java.io.InputStream;
import net.renvetix.androidmusicplayer.search.SearchQueryListener;
import net.renvetix.androidmusicplayer.search.SuggestionClickListener;

/**
 * The activity serves as the PermissionChecker for local media scanning. isPermissionGranted
 * answers checks directly, and requestPermissions keeps a listener per request code until the
 * system result arrives.
 */
public class MainActivity extends AppCompatActivity implements PermissionChecker {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Source of the random request codes picked in requestPermissions.
     */
    public final Random random = new Random();
    public RecyclerView fileListView;
    public androidx.recyclerview.widget.LinearLayoutManager layoutManager;
    public View emptyStateView;
    public SearchView searchView;
    public MediaListAdapter folderAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public BottomNavigationView bottomNavigationView;
    /**
     * Maps each pending permission request code to its PermissionResultListener. The int codes are
     * boxed to Integer on put and on get, so the lookup in onRequestPermissionsResult matches the
     * key stored in requestPermissions.
     */
    public final HashMap permissionCallbacks = new HashMap<>();
    /**
     * Created in initContent. onDestroy unregisters it from the EventBus together with the adapter
     * and the activity.
     */
    public MiniPlayer eventSubscriber;
    public TabSelectionListener navListener;
    /**
     * Holds the options Menu in its target field once onCreateOptionsMenu runs.
     * onOptionsItemSelected casts target back to Menu to show or hide the cast and purchase items.
     */
    public MenuHolder menuHolder;
    /**
     * Query text kept while the SearchView may not exist yet. setSearchQuery writes it,
     * closeSearchView puts it back into the view, and linkSearchToRecyclerViewAdapter schedules
     * its restore.
     */
    public String pendingSearchQuery;
    /**
     * Obtained in onCreate under the default key for LibraryViewModel. The menu methods fetch the
     * model with the same key, so they work on this same instance.
     */
    public LibraryViewModel browserViewModel;
    /**
     * Its cache maps a folder's fileId to the last visible list position. saveScrollPosition
     * writes it, and the FolderSelectedEvent handler reads it when pendingRefresh is set.
     */
    public CacheViewModel scrollPositionViewModel;

    /**
     * Records the query first, so it is still available after a configuration change while the
     * menu, and with it searchView, is not yet created. If the view exists, it is expanded and
     * filled. Passing false to setQuery only fills the text field and does not submit the query.
     */
    public final void setSearchQuery(String str) {
        pendingSearchQuery = str;
        SearchView searchView2 = searchView;
        if (searchView2 != null) {
            searchView2.setIconified(true);
            searchView2.onActionViewExpanded();
            searchView2.setFocusable(true);
            searchView2.setQuery(str, false);
        }
    }

    /**
     * Sets up the list, the adapter, the folder observer and the persisted filters. It has to run
     * on the main thread because it creates views and calls LiveData.setValue; from another thread
     * it reposts itself as BundleTask mode 0 and returns.
     */
    public final void initContent(Bundle b) {
        if (!ThreadPools.isMainThread()) {
            UiUtils.runOnUiThreadSafely(this, new BundleTask(this, b, 0));
            return;
        }

        // Continue to setup the main Activity.
        AudioCacheManager cacheManager = AudioCacheManager.instance;
        // Without the audio cache manager the method stops after a toast, and folderAdapter stays
        // null. The menu handlers check for that null adapter and answer with toasts or dialogs.
        if (cacheManager == null) {
            UiUtils.showToast(MainActivity.this, net.renvetix.androidmusicplayer.R.string.gdrive_sync_failure);
            return;
        }

        // The mini player is created per activity instance, and onDestroy unregisters it from the
        // EventBus.
        eventSubscriber = new MiniPlayer(this);

        // Vertical list, not reversed, so position 0 is at the top. saveScrollPosition reads this
        // manager later.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        // Set LayoutManager on RecyclerView.
        fileListView.setLayoutManager(layoutManager);

        // Set up the RecyclerView's view cache and view pool.
        fileListView.setItemViewCacheSize(10);

        // Caps the recycled views kept per view type: type 2 may keep up to 50 rows, and types 1,
        // 4, 5, 7 and 8 keep 10. Any other type keeps RecyclerView's default of 5.
        RecyclerView.RecycledViewPool pool = fileListView.getRecycledViewPool();
        pool.setMaxRecycledViews(1, 10);
        pool.setMaxRecycledViews(2, 50);
        pool.setMaxRecycledViews(4, 10);
        pool.setMaxRecycledViews(5, 10);
        pool.setMaxRecycledViews(7, 10);
        pool.setMaxRecycledViews(8, 10);

        // The activity is passed twice to the bridge, once as context and once as the
        // PermissionChecker it forwards to.
        PermissionBridge permissionBridge = new PermissionBridge(this, this);
        // The scanner's three stores are filled before ObserveContext receives it: a
        // PermissionResultHandler wrapped around the scanner itself, this activity as the
        // permission checker, and the bridge.
        LocalMediaScanner store = new LocalMediaScanner();
        store.extraStore = new PermissionResultHandler(store);
        store.mainStore = this;
        store.subStore = permissionBridge;

        // The adapter is attached to the RecyclerView right away, so the list has an adapter
        // before the first folder contents arrive through the observer below.
        folderAdapter = new MediaListAdapter(this, this, true, 50);
        fileListView.setAdapter(folderAdapter);
        // ObserveContext combines the activity, the scanner and the cache manager.
        // FolderContentsFunction uses it to produce the LiveData for a folder's contents.
        ObserveContext asyncTask = new ObserveContext(this, store, cacheManager);

        // Trigger Media file refresh on every update to the current `folder`.
        LibraryViewModel viewModel = browserViewModel;
        // switchMap drops the previous folder's source whenever currentFolder changes. Only the
        // latest folder's contents therefore reach ActivityObserver mode 1, and results from a
        // folder that was left are never shown.
        FolderContentsFunction folderFunction = new FolderContentsFunction(viewModel, 17, asyncTask);
        Transformations.switchMap(viewModel.currentFolder, folderFunction).observe(this, new ActivityObserver(1, this));

        // The observer is registered before the darkMode value is posted further down, so it also
        // receives that first restored value.
        browserViewModel.darkMode.observe(this, new NightModeObserver());

        {
            // Load persisted preference
            int sortOrder = AppPreferences.getSortOrder();
            // setValue delivers the stored sort order synchronously, which works because this code
            // only runs on the main thread.
            browserViewModel.sortOrder.setValue(sortOrder);
            if (sortOrder != AppPreferences.getSortOrder()) {
                AppPreferences.prefs.edit().putInt("preferred_sort_order", sortOrder).apply();
            }
        }
        // The three list filters are restored from preferences. The downloaded-only and
        // in-progress filters default to off when the preference is missing.
        browserViewModel.setShowDownloadedOnly(
                AppPreferences.prefs.getBoolean("show_downloaded_files_only", false));
        browserViewModel.setShowInProgressOnly(
                AppPreferences.prefs.getBoolean("show_in_progress_files_only", false));
        browserViewModel.setShowWhatsAppFiles(AppPreferences.isShowWhatsAppFiles());
        {
            // Load persisted preference
            final boolean oldValue = AppPreferences.prefs.getBoolean("force_dark_mode", false);
            // postValue hands the value to the main thread later, so darkMode observers receive it
            // on a later pass of the main loop, after initContent has returned.
            browserViewModel.darkMode.postValue(oldValue);
            if (AppPreferences.prefs.getBoolean("force_dark_mode", false) != oldValue) {
                AppPreferences.prefs.edit().putBoolean("force_dark_mode", oldValue).apply();
            }
        }
        {
            // Restore "Show play counts" setting from preferences.
            final boolean oldValue = AppPreferences.prefs.getBoolean("show_play_count", true);
            // Show play counts defaults to on. The value read is written straight back, so the key
            // exists from then on.
            browserViewModel.isShowPlayCountChecked.setValue(oldValue);
            AppPreferences.prefs.edit().putBoolean("show_play_count", oldValue).apply();
        }

        // When this runs before onCreateOptionsMenu has assigned searchView, the call only logs a
        // warning and returns.
        linkSearchToRecyclerViewAdapter();
    }

    /**
     * Only acts while the refresh spinner is showing, which is the state LoadingEvent(true) sets.
     * Otherwise the list visibility is left unchanged, so repeated calls do nothing.
     */
    public final void showFileList() {
        // Bring back file list
        if (!swipeRefreshLayout.isRefreshing())
            return;

        fileListView.setVisibility(View.VISIBLE);

        // The list is stopped before the spinner is cleared, so it settles at its current position
        // when it becomes visible again.
        fileListView.stopScroll();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final boolean isPermissionGranted(String permission) {
        // Compares the ContextCompat check against PERMISSION_GRANTED, which also covers platform
        // versions older than runtime permissions.
        return androidx.core.content.ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public final void requestPermissions(String[] permissions, PermissionResultListener listener) {
        // Draws codes in 0..999 until one is free. Example: if 42 is still waiting for its result
        // and 42 is drawn, another number is drawn. The range stays within the 16 bits that
        // ActivityCompat accepts for request codes.
        int uniqueCode;
        do {
            // Pick a request code that is not in use yet.
            uniqueCode = Math.abs(random.nextInt(1000));
        } while (permissionCallbacks.containsKey(uniqueCode));
        // The listener is stored before the request is made, so it is already in the map when
        // onRequestPermissionsResult arrives with the same code.
        permissionCallbacks.put(uniqueCode, listener);

        // Request permissions
        TextUtils.join(", ", permissions);
        androidx.core.app.ActivityCompat.requestPermissions(
                this, permissions, uniqueCode);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the Google sign-in result. This branch returns before
        // super.onActivityResult, unlike requests 300 and 400.
        if (requestCode == 100) {
            UiUtils.describeIntent(data);
            // -1 is Activity.RESULT_OK. A GoogleSignInResult is then built from the intent extras:
            // with no intent it carries no account; with no account it carries the intent's
            // googleSignInStatus when present; otherwise it carries the account.
            if (resultCode == -1) {
                UiUtils.describeIntent(data);
                Status failureStatus = Status.F;
                com.google.android.gms.auth.api.signin.GoogleSignInResult result;
                if (data == null) {
                    result = new com.google.android.gms.auth.api.signin.GoogleSignInResult(null, failureStatus);
                } else {
                    Status signInStatus = (Status) data.getParcelableExtra("googleSignInStatus");
                    GoogleSignInAccount account = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                    if (account == null) {
                        result = new com.google.android.gms.auth.api.signin.GoogleSignInResult(null, signInStatus != null ? signInStatus : failureStatus);
                    } else {
                        result = new com.google.android.gms.auth.api.signin.GoogleSignInResult(account, Status.D);
                    }
                }

                Status info3 = result.b;
                GoogleSignInAccount signedInAccount;
                Task c_2;
                // Either way a Task is produced. With info3.e() true and an account present, it is
                // the one from Tasks.c. Otherwise a TaskCompletionSource fails with an
                // ApiException built from the status, so only the failure listener below runs.
                if (info3.e() && (signedInAccount = result.q) != null) {
                    c_2 = Tasks.c(signedInAccount);
                } else {
                    ApiException exception = new ApiException(info3);
                    TaskCompletionSource failedSignIn = new TaskCompletionSource();
                    failedSignIn.setException(exception);
                    c_2 = failedSignIn.getTask();
                }

                GoogleSignInHandler handler = new GoogleSignInHandler(this);
                // Success is handled by GoogleSignInHandler on the main-thread executor. A failure
                // is only logged as a warning.
                c_2.addOnSuccessListener(com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, handler);
                c_2.addOnFailureListener(e -> AppLog.log(Log.WARN, "onActivityResult/Google sign-in failed", e));
                return;
            }

            // Any result other than OK lands here. A description containing status code 12501 is
            // logged as a cancel by the user, and other failures are reported to Analytics. Every
            // path ends with the canceled toast.
            if (data != null && data.hasExtra("googleSignInStatus")) {
                String intentDescription = UiUtils.describeIntent(data);
                if (intentDescription.contains("status code: 12501")) {
                    AppLog.logInfo("Sign-in canceled by user");
                } else {
                    Exception exception = new Exception("Sign-in failed with ".concat(intentDescription));
                    Analytics.logException(exception);
                }
            }
            UiUtils.describeIntent(data);
            UiUtils.showToast(MainActivity.this, net.renvetix.androidmusicplayer.R.string.sign_in_request_canceled);
            return;
        }
        if (requestCode == 300) {
            // Request 300 only starts ActivityAction mode 4, on the scheduled pool, when the
            // result is OK.
            if (resultCode == -1) {
                ThreadPools.scheduledPool.execute(new ActivityAction(this, 4));
            }
        } else if (requestCode == 400) {
            // The OPML result is passed on whatever its result code. importOpmlFile checks for
            // RESULT_OK itself, off the main thread, because it reads the file.
            ThreadPools.ioPool.execute(() -> importOpmlFile(resultCode, data));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Steps run in this order: layout and views, the two view models, saved search and folder,
        // EventBus registration, the back handler, initContent, refresh styling, insets, then tabs
        // or first-run screen, the crash key, the launch intent, and the delayed startup tasks.
        long timeStart = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(net.renvetix.androidmusicplayer.R.layout.activity_main);

        Toolbar toolbar = findViewById(net.renvetix.androidmusicplayer.R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        fileListView = findViewById(net.renvetix.androidmusicplayer.R.id.file_list_rv);
        emptyStateView = findViewById(net.renvetix.androidmusicplayer.R.id.recordingList_empty_state_scrollview);
        swipeRefreshLayout = findViewById(net.renvetix.androidmusicplayer.R.id.swipeContainer);

        // Obtain the view models through the default ViewModelProvider.
        ViewModelProvider provider = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(), getDefaultViewModelCreationExtras());
        // The key is built as the DefaultKey prefix plus the qualified class name, which matches
        // the key ViewModelProvider uses for get(Class). The model is therefore shared with
        // onCreateOptionsMenu and onOptionsItemSelected and is kept across configuration changes.
        KClass libraryModelClass = Reflection.getOrCreateKotlinClass(LibraryViewModel.class);
        String libraryModelName = libraryModelClass.getQualifiedName();
        // Local and anonymous classes have no qualified name. The method then stops, leaving the
        // rest of setup undone.
        if (libraryModelName == null) {
            DebugLog.fail("Local and anonymous classes can not be ViewModels");
            return;
        }
        browserViewModel = (LibraryViewModel) provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(libraryModelName),
                LibraryViewModel.class);

        // A second provider on the same store yields the CacheViewModel, which keeps per-folder
        // scroll positions across configuration changes.
        ViewModelProvider cacheProvider = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(), getDefaultViewModelCreationExtras());
        KClass cacheModelClass = Reflection.getOrCreateKotlinClass(CacheViewModel.class);
        String cacheModelName = cacheModelClass.getQualifiedName();
        if (cacheModelName == null) {
            DebugLog.fail("Local and anonymous classes can not be ViewModels");
            return;
        }
        scrollPositionViewModel = (CacheViewModel) cacheProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(cacheModelName),
                CacheViewModel.class);

        // Must exist before the framework calls onCreateOptionsMenu, which writes the menu into
        // it.
        menuHolder = new MenuHolder();

        LibraryItem savedFolder;
        // The keys match those written in onSaveInstanceState. searchView does not exist yet at
        // this point, so setSearchQuery only stores the query in pendingSearchQuery.
        if (savedInstanceState != null) {
            setSearchQuery(savedInstanceState.getString("searchQuery"));
            savedFolder = (LibraryItem) BundleCompat.getParcelable(savedInstanceState, "currentFolder", LibraryItem.class);
        } else {
            savedFolder = null;
        }

        // Registers this activity's two @Subscribe handlers. onDestroy unregisters the activity.
        EventBus.getDefault().register(this);

        String varName = AppPreferences.getSharedFolderId();

        // When a shared folder id is stored, a sync flag left over from an earlier run is cleared.
        if (varName != null) {
            AppPreferences.setSyncInProgress(false);
        }

        // Content is shown when a Drive folder id exists, a folder was restored, or local sync is
        // on. Example: a first launch with none of the three gives false, so the first-run
        // fragment appears instead of the tabs.
        boolean showContent =
                (varName != null || savedFolder != null) || AppPreferences.prefs.getBoolean(
                        "local_sync_enabled", false);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            /**
             * Back first tries the steps of onSupportNavigateUp (search, folder level, tab). When
             * none applies, the callback steps aside once so the dispatcher's default (finishing
             * the activity) runs.
             */
            @Override
            public void handleOnBackPressed() {
                if (!onSupportNavigateUp()) {
                    // Disabling the callback first is required. Otherwise the dispatcher would
                    // pick this same enabled callback again and recurse instead of running its
                    // default.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        });

        // Runs after the views and browserViewModel are assigned, because initContent uses
        // fileListView and the view model's LiveData.
        initContent(savedInstanceState);

        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeContainer = this.swipeRefreshLayout;

        // Pull distance is a third of the screen height.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a screen 2400 pixels tall must be pulled 800 pixels to start a refresh.
        swipeContainer.setDistanceToTriggerSync(metrics.heightPixels / 3);
        swipeContainer.setColorSchemeColors(getResources().getColor(
                net.renvetix.androidmusicplayer.R.color.progressTintColor, getTheme()));

        // A GoogleSignInHandler, the same type used for sign-in success, receives the
        // pull-to-refresh gesture.
        swipeContainer.setOnRefreshListener(new GoogleSignInHandler(this));

        // On API 35 and above the window draws edge to edge, and StatusBarInsetListener is
        // attached to the decor view to deal with the status bar inset.
        if (Build.VERSION.SDK_INT >= 35) {
            android.view.Window window = getWindow();
            WindowCompat.setDecorFitsSystemWindows(window, false);
            View decorView = window.getDecorView();
            decorView.addOnAttachStateChangeListener(new StatusBarInsetListener(decorView, this));
        }

        if (showContent) {
            // The tabs are set up before the folder is restored. restoreCurrentFolder may go back
            // to the main thread or schedule BundleTask mode 2.
            setupBottomNavigation(savedInstanceState);
            restoreCurrentFolder(savedInstanceState);
        } else {
            emptyStateView.setVisibility(View.VISIBLE);

            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction transaction = fm.beginTransaction();
            // The first-run fragment goes into nux_container_view, with no tag, while the empty
            // state is visible and the bottom tabs are hidden.
            transaction.setReorderingAllowed(true);
            FragmentFactory fragmentFactory = fm.getFragmentFactory();
            // These guards stop the method before instantiate if the transaction has no factory or
            // the activity has no class loader. The rest of onCreate is then skipped.
            if (fragmentFactory == null) {
                DebugLog.illegalState("Creating a Fragment requires that this FragmentTransaction was built with FragmentManager.beginTransaction()");
                return;
            }
            if (getClassLoader() == null) {
                DebugLog.illegalState("The FragmentManager must be attached to itshost to create a Fragment");
                return;
            }
            transaction.add(net.renvetix.androidmusicplayer.R.id.nux_container_view,
                    fragmentFactory.instantiate(getClassLoader(), NuxFragment.class.getName()), null);
            transaction.commit();

            // Initialize `bottomNavigationView`
            if (bottomNavigationView == null) {
                // The tab view is looked up here only when setupBottomNavigation has not already
                // assigned it.
                bottomNavigationView = findViewById(net.renvetix.androidmusicplayer.R.id.tab_host);
            }
            bottomNavigationView.setVisibility(View.GONE);
        }

        // Example: content shown with no shared folder id gives local_sync. A root-folder id gives
        // google_drive_login_sync, and any other id gives google_drive_folder_sync. The result is
        // recorded as a crash-report key.
        String syncMode = !showContent ? "sync_not_initialized"
                : varName == null ? "local_sync"
                : GoogleDriveFileEntity.isRootFolder(varName) ? "google_drive_login_sync"
                : "google_drive_folder_sync";
        FirebaseCrashlytics crashlyticsCore = FirebaseCrashlytics.getInstance();
        crashlyticsCore.setCustomKey("sync_mode", syncMode);

        Intent intent = getIntent();
        // TextUtils.equals(action, null) is true only for a null action. Launcher starts with
        // ACTION_MAIN are skipped, and every other action is handed to MainUiTask mode 5 on the
        // scheduled pool.
        if (intent != null && !TextUtils.equals(intent.getAction(), null) &&
                !TextUtils.equals(intent.getAction(), Intent.ACTION_MAIN)) {
            ThreadPools.scheduledPool.execute(new MainUiTask(this, 5));
        }

        boolean finalShowContent = showContent;
        // Two startup tasks fire after 5 seconds. Mode 0 goes through toolbar.postDelayed and so
        // runs on the main thread; mode 1 runs on the scheduled pool.
        toolbar.postDelayed(
                new StartupTask(this, finalShowContent, 0), 5000L);
        ThreadPools.scheduledPool.schedule(new StartupTask(this, finalShowContent, 1),
                5000L, TimeUnit.MILLISECONDS);
        long timeEnd = System.currentTimeMillis();
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        // The menu is expected to be assigned once per activity. A second call is logged and
        // reported, but the new menu still replaces the old one.
        MenuHolder holder = this.menuHolder;
        if ((Menu) holder.target != null) {
            AppLog.logError(null, "setMenu/menu has already been assigned");
            Analytics.logException(new Exception("Menu is being re-assigned"));
        }
        holder.target = menu;
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Group dividers and optional overflow icons need AppCompat's MenuBuilder. For other
        // menus, dividers fall back to MenuCompat on API 28+, and icons are only warned about.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setGroupDividerEnabled(true);
        } else if (Build.VERSION.SDK_INT >= 28) {
            MenuCompat.setGroupDividerEnabled(menu, true);
        }
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        } else {
            AppLog.logWarning("Cannot show overflow menu icons as Menu is not an instance of MenuBuilder");
        }

        // Make all menu items invisible by default.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }

        // Same default key as in onCreate, so this is the browserViewModel instance.
        ViewModelProvider provider = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(), getDefaultViewModelCreationExtras());
        KClass modelClass = Reflection.getOrCreateKotlinClass(LibraryViewModel.class);
        String modelName = modelClass.getQualifiedName();
        if (modelName == null) {
            DebugLog.fail("Local and anonymous classes can not be ViewModels");
            return false;
        }
        LibraryViewModel viewModel = (LibraryViewModel) provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(modelName),
                LibraryViewModel.class);

        MenuItem downloadedOnlyItem = menu.findItem(net.renvetix.androidmusicplayer.R.id.action_show_downloaded_only);
        // requireNonNull throws if the menu resource lacks the item. Each ActivityObserver mode 2
        // then keeps its item's check mark in step with the LiveData value.
        Objects.requireNonNull(downloadedOnlyItem);
        viewModel.isShowDownloadedOnlyChecked.observe(this, new ActivityObserver(2, downloadedOnlyItem));
        MenuItem darkModeItem = menu.findItem(net.renvetix.androidmusicplayer.R.id.dark_mode);
        Objects.requireNonNull(darkModeItem);
        viewModel.darkMode.observe(this, new ActivityObserver(2, darkModeItem));
        MenuItem playCountItem = menu.findItem(net.renvetix.androidmusicplayer.R.id.action_show_play_count);
        Objects.requireNonNull(playCountItem);
        viewModel.isShowPlayCountChecked.observe(this, new ActivityObserver(2, playCountItem));

        // The check marks come from preferences. Album art, song suggestions and podcast
        // auto-queue default to on when the preference is missing.
        menu.findItem(net.renvetix.androidmusicplayer.R.id.enable_disable_video_view).setChecked(
                AppPreferences.isVideoViewEnabled());
        menu.findItem(net.renvetix.androidmusicplayer.R.id.fetch_album_art_from_internet).setChecked(
                AppPreferences.prefs.getBoolean("fetch_album_art_from_internet", true));
        menu.findItem(net.renvetix.androidmusicplayer.R.id.action_show_next_songs).setChecked(
                AppPreferences.prefs.getBoolean("show_song_suggestions", true));
        menu.findItem(net.renvetix.androidmusicplayer.R.id.action_show_whatsapp_media_files).setChecked(
                AppPreferences.isShowWhatsAppFiles());
        menu.findItem(net.renvetix.androidmusicplayer.R.id.add_new_podcasts_to_queue).setChecked(
                AppPreferences.prefs.getBoolean(
                        "auto_add_new_podcast_episodes_to_queue", true));
        menu.findItem(net.renvetix.androidmusicplayer.R.id.enable_ads).setVisible(
                false);

        // With casting enabled, the media-route button is wired to the cast framework and shown,
        // and the toggle is checked. Otherwise the button stays hidden.
        if (AppPreferences.prefs.getBoolean("chrome_cast_enabled", false)) {
            com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, net.renvetix.androidmusicplayer.R.id.media_route_menu_item);
            menu.findItem(net.renvetix.androidmusicplayer.R.id.media_route_menu_item).setVisible(true);
            menu.findItem(net.renvetix.androidmusicplayer.R.id.enable_chrome_cast).setChecked(true);
        } else {
            menu.findItem(net.renvetix.androidmusicplayer.R.id.media_route_menu_item).setVisible(false);
            menu.findItem(net.renvetix.androidmusicplayer.R.id.enable_chrome_cast).setChecked(false);
        }

        // Once local or Drive sync is configured, the debug group is hidden and the purchase item
        // shows only for non-premium users.
        if (AppPreferences.prefs.getBoolean("local_sync_enabled", false)
                || AppPreferences.getSharedFolderId() != null) {
            menu.setGroupVisible(net.renvetix.androidmusicplayer.R.id.group_debug_only, false);
            menu.findItem(net.renvetix.androidmusicplayer.R.id.purchase_ad_free_mode).setVisible(!AppPreferences.isPremium());
        }

        // searchView exists only from here on. MainUiTask mode 6 then runs on the scheduled pool.
        searchView = (SearchView) menu.findItem(net.renvetix.androidmusicplayer.R.id.action_search).getActionView();
        ThreadPools.scheduledPool.execute(new MainUiTask(this,
                6));
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The mini player, the adapter and the activity are each unregistered. The null checks
        // cover an initContent that returned early and never created them.
        MiniPlayer player = eventSubscriber;
        if (player != null) {
            EventBus.getDefault().unregister(player);
        }
        MediaListAdapter adapter = folderAdapter;
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
        EventBus.getDefault().unregister(this);
        // The pooled rows hold this activity, so its weak key in the pool would never be cleared.
        synchronized (BaseItemViewHolder.viewPool) {
            BaseItemViewHolder.viewPool.remove(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(FolderSelectedEvent data) {
        // MAIN_ORDERED queues delivery on the main thread, so this handler never runs in the
        // middle of another main-thread step.
        LibraryItem folder = data.folder;
        if (fileListView == null) {
            // The activity has not been initialized yet.
            return;
        }

        // Restore the previous scroll position of this folder.
        CacheViewModel positions = scrollPositionViewModel;
        int scrollIndex;
        // Without pendingRefresh the index is -1 and no scroll happens. Otherwise a saved index is
        // used, or 0 for the top. Example: cache entry "abc" set to 12 and folder "abc" selected,
        // so the list scrolls smoothly to 12.
        if (!positions.pendingRefresh) {
            scrollIndex = -1;
        } else if (folder != null) {
            Integer savedIndex = (Integer) positions.cache.get(folder.fileId);
            if (savedIndex != null) {
                scrollIndex = savedIndex;
                if (scrollIndex > 0) {
                    folder.getName();
                }
            } else {
                scrollIndex = 0;
            }
        } else {
            scrollIndex = 0;
        }
        if (scrollIndex >= 0) {
            RecyclerView listView = fileListView;
            // While layout is suppressed, no scroll is attempted. Without a layout manager, the
            // message RecyclerView itself would log is written and the method returns.
            if (!listView.isLayoutSuppressed()) {
                RecyclerView.LayoutManager listLayout = listView.getLayoutManager();
                if (listLayout == null) {
                    Log.e("RecyclerView",
                            "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                    return;
                }
                listView.smoothScrollToPosition(scrollIndex);
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handle new launch intents after the folder init is done.
        if (!TextUtils.equals(intent.getAction(), null) &&
                !TextUtils.equals(intent.getAction(), Intent.ACTION_MAIN)) {
            ThreadPools.scheduledPool.execute(new IntentTask(this, intent, 1));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        MenuHolder holder = this.menuHolder;
        MediaListAdapter adapter = this.folderAdapter;
        // Items that return true here are fully handled. Branches that fall through reach
        // super.onOptionsItemSelected at the end, and an unknown item with a title returns false
        // after a warning.
        ViewModelProvider provider = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(), getDefaultViewModelCreationExtras());
        KClass modelClass = Reflection.getOrCreateKotlinClass(LibraryViewModel.class);
        String modelName = modelClass.getQualifiedName();
        if (modelName == null) {
            DebugLog.fail("Local and anonymous classes can not be ViewModels");
            return false;
        }
        LibraryViewModel viewModel = (LibraryViewModel) provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(modelName),
                LibraryViewModel.class);
        int id = item.getItemId();

        // Advanced
        if (id == net.renvetix.androidmusicplayer.R.id.action_force_sync) {
            // Without an adapter the folder picker opens instead. Otherwise DownloadRunnable mode
            // 0 runs on the I/O pool; download-all below uses mode 1.
            if (adapter == null) {
                UiUtils.addFragment(this, new GoogleDriveFolderDialog());
                return true;
            }

            ThreadPools.ioPool.execute(new DownloadRunnable(this,
                    adapter, 0));
            return true;
        }

        if (id == net.renvetix.androidmusicplayer.R.id.action_cache_info) {
            UiUtils.addFragment(this, new CacheInfoDialog());
            return true;
        }

        if (id == R.id.download_all_audio_files) {
            if (adapter == null) {
                UiUtils.showToast(MainActivity.this, R.string.setup_gdrive_msg);
                return true;
            }

            ThreadPools.ioPool.execute(new DownloadRunnable(this,
                    adapter, 1));
            return true;
        }

        if (id == net.renvetix.androidmusicplayer.R.id.action_change_base_folder) {
            UiUtils.addFragment(this, new GoogleDriveFolderDialog());
        }
        // Backup
        else if (id == net.renvetix.androidmusicplayer.R.id.action_backup_to_google_drive) {
            AnalyticsEvent analyticsEvent = AnalyticsEvent.BACKUP;

            // Backup needs premium. Others get a purchase prompt tagged with the BACKUP event.
            if (AppPreferences.isPremium()) {
                ThreadPools.ioPool.execute(new BackupRestoreTask(holder, this, 1));
            } else {
                UnpurchasedItemDialog dialog = new UnpurchasedItemDialog(this);
                dialog.showPrompt(analyticsEvent);
            }
        } else if (id == net.renvetix.androidmusicplayer.R.id.google_drive_sign_in) {
            DriveUtils.startGoogleSignIn(this);
        } else if (id == net.renvetix.androidmusicplayer.R.id.open_current_folder_in_google_drive) {
            String currentFolderId = null;
            // The id comes from the adapter's current folder. With no adapter, folder or id, a
            // toast explains that this is not a valid Drive folder.
            if (adapter != null) {
                DriveItem currentFolder = adapter.currentFolder;
                if (currentFolder != null) {
                    currentFolderId = currentFolder.fileId;
                }
            }

            if (currentFolderId != null) {
                GoogleDriveHelper.openInDriveApp(this, currentFolderId);
                return true;
            }
            UiUtils.showToast(this, R.string.not_a_valid_google_drive_folder_msg);
            return true;
        } else if (id == net.renvetix.androidmusicplayer.R.id.action_show_downloaded_only) {
            if (adapter == null) {
                // Ask user to wait for some time as manager is not yet fully initialized.
                UiUtils.showToast(MainActivity.this, R.string.waiting_for_init_complete_msg);
                return true;
            }

            // Each toggle computes the new state as the opposite of the current check mark, then
            // stores it in the view model or in preferences.
            boolean checked = !item.isChecked();
            item.setChecked(checked);
            viewModel.setShowDownloadedOnly(checked);
            return true;
        } else if (id == net.renvetix.androidmusicplayer.R.id.action_show_next_songs) {
            boolean checked = !item.isChecked();
            // The preference is written only when it differs from the new state.
            if (AppPreferences.prefs.getBoolean("show_song_suggestions", true) != checked) {
                AppPreferences.prefs.edit().putBoolean("show_song_suggestions", checked).apply();
            }
            item.setChecked(checked);
        } else if (id == net.renvetix.androidmusicplayer.R.id.action_show_play_count) {
            boolean checked = !item.isChecked();
            viewModel.isShowPlayCountChecked.setValue(checked);
            AppPreferences.prefs.edit().putBoolean(
                    "show_play_count", checked).apply();
            item.setChecked(checked);
        } else if (id == net.renvetix.androidmusicplayer.R.id.action_show_whatsapp_media_files) {
            boolean checked = !item.isChecked();
            viewModel.setShowWhatsAppFiles(checked);
            item.setChecked(checked);
        } else if (id == net.renvetix.androidmusicplayer.R.id.enable_disable_video_view) {
            // Video view is premium-only. Non-premium users get a prompt, and the check mark is
            // left unchanged.
            if (!AppPreferences.isPremium()) {
                UnpurchasedItemDialog dialog = new UnpurchasedItemDialog(this);
                dialog.showPrompt(AnalyticsEvent.VIDEO_VIEW);
                return true;
            }
            boolean checked = !item.isChecked();
            item.setChecked(checked);
            AppPreferences.setVideoViewEnabled(checked);
            return true;
        } else if (id == R.id.fetch_album_art_from_internet) {
            boolean checked = !item.isChecked();
            item.setChecked(checked);
            AppPreferences.prefs.edit().putBoolean("fetch_album_art_from_internet", checked).apply();
        } else if (id == R.id.add_from_url) {
            UiUtils.addFragment(MainActivity.this, new AddFromUrlDialog());
        } else if (id == R.id.add_new_podcasts_to_queue) {
            boolean checked = !item.isChecked();
            AppPreferences.prefs.edit()
                    .putBoolean("auto_add_new_podcast_episodes_to_queue",
                            checked)
                    .apply();
            item.setChecked(checked);
        } else if (id == net.renvetix.androidmusicplayer.R.id.send_feedback) {
            DriveUtils.sendFeedbackEmail(MainActivity.this);
            return true;
        } else if (id == net.renvetix.androidmusicplayer.R.id.enable_chrome_cast) {
            boolean wasChecked = item.isChecked();
            boolean checked = !wasChecked;
            item.setChecked(checked);
            // commit writes synchronously, so the setting is saved before restartApp restarts the
            // app.
            AppPreferences.prefs.edit()
                    .putBoolean("chrome_cast_enabled", checked)
                    .commit();
            // wasChecked holds the state before the toggle, so false logs googleCastEnabled.
            if (!wasChecked) {
                Analytics.firebaseAnalytics.logEvent("googleCastEnabled", null);
            } else {
                Analytics.firebaseAnalytics.logEvent("googleCastDisabled", null);
            }
            ((Menu) holder.target)
                    .findItem(R.id.media_route_menu_item)
                    .setVisible(checked);

            // Restart the app so that the Chrome Cast setting takes effect.
            UiUtils.restartApp(this);
            return true;
        } else if (id == net.renvetix.androidmusicplayer.R.id.dark_mode) {
            boolean checked = !item.isChecked();
            item.setChecked(checked);
            // The view model gets the value through postValue, so darkMode observers see it on a
            // later main-loop pass. The preference is written only when it changes.
            viewModel.darkMode.postValue(checked);
            final boolean oldValue = AppPreferences.prefs.getBoolean("force_dark_mode", false);
            if (oldValue != checked) {
                AppPreferences.prefs.edit().putBoolean("force_dark_mode", checked).apply();
            }
            return true;
        } else if (id == R.id.purchase_ad_free_mode) {
            // A premium user sees the item removed and a toast. Everyone else gets the REMOVE_ADS
            // purchase prompt.
            if (AppPreferences.isPremium()) {
                ((Menu) holder.target)
                        .findItem(R.id.purchase_ad_free_mode)
                        .setVisible(false);
                UiUtils.showToast(MainActivity.this, R.string.app_already_ad_free);
                return true;
            }
            // Prompt to purchase
            UnpurchasedItemDialog dialog = new UnpurchasedItemDialog(this);
            dialog.showPrompt(AnalyticsEvent.REMOVE_ADS);
            return true;
        } else if (id == net.renvetix.androidmusicplayer.R.id.enable_ads) {
            // Clears the ad-free preference and the AppPreferences ad-free state.
            // onCreateOptionsMenu always hides this item.
            AppPreferences.prefs.edit()
                    .putBoolean(
                            "ad_free_mode_v2",
                            false)
                    .apply();
            AppPreferences.setAdFree(false);
        } else if (id == net.renvetix.androidmusicplayer.R.id.restore_from_backup) {
            // Restore runs BackupRestoreTask mode 0 on the I/O pool, while backup uses mode 1.
            ThreadPools.ioPool.execute(new BackupRestoreTask(holder, this, 0));
        }
        // Playback settings
        else if (id == net.renvetix.androidmusicplayer.R.id.skip_silence) {
            boolean checked = !item.isChecked();
            item.setChecked(checked);
            AppPreferences.prefs.edit().putBoolean("playback_skip_silence", checked).apply();
            // After saving the preference, StartupTask mode 2 receives the new state on the
            // scheduled pool.
            ThreadPools.scheduledPool.execute(new StartupTask(this, checked, 2));
        } else if (id == net.renvetix.androidmusicplayer.R.id.cache_podcast_files_before_playing) {
            boolean checked = !item.isChecked();
            item.setChecked(checked);
            AppPreferences.prefs.edit().putBoolean("cache_web_files_before_playing", checked).apply();
        } else if (!TextUtils.isEmpty(item.getTitle())) {
            // Menu items with an empty title are ignored.
            if (id == net.renvetix.androidmusicplayer.R.id.action_search) {
                Analytics.logException(new Exception("Unexpected search menu item clicked, ignoring"));
            } else if (id == R.id.media_route_menu_item) {
                Analytics.logException(new Exception("Unexpected cast menu item clicked, ignoring"));
            } else if (id == R.id.action_podcasts) {
                ThreadPools.scheduledPool.execute(new MainUiTask(this, 8));
            } else {
                AppLog.logWarning("Unexpected menu option selected: %s", item.getTitle());
                return false;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The code is looked up as the key stored by requestPermissions. Example: a request made
        // under code 417 hands its permission and grant arrays to the listener kept under 417.
        PermissionResultListener listener = (PermissionResultListener) permissionCallbacks.get(requestCode);

        if (listener != null) {
            listener.onPermissionResult(permissions, grantResults);
        } else {
            // A code with no listener is logged with the permissions and grant results printed as
            // arrays.
            AppLog.logError(null, "onRequestPermissionsResult/Unexpected request code: %d\tpermissions: %s\tgrant results: %s",
                    requestCode,
                    Arrays.toString(permissions), Arrays.toString(grantResults));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The folder and the query are saved under the keys onCreate reads back. The folder is
        // skipped when the adapter or its current folder is missing.
        if (folderAdapter != null) {
            LibraryItem currentMedia = folderAdapter.currentFolder;
            if (currentMedia != null) {
                outState.putParcelable("currentFolder", currentMedia);
            }
        }

        if (searchView != null && searchView.getQuery() != null) {
            outState.putString("searchQuery", searchView.getQuery().toString());
        }
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Picture-in-picture is entered only on API 26+, and only while the video view is visible
        // and the playback snapshot is in PROGRESS.
        if (Build.VERSION.SDK_INT >= 26) {
            View videoPlayer = findViewById(R.id.video_view);

            final PlaybackSnapshot playbackState = MediaHelper.getPlaybackState();
            boolean shouldEnterPip = (videoPlayer != null
                    && videoPlayer.getVisibility() == View.VISIBLE
                    && playbackState != null
                    && playbackState.state == PlaybackEvent.PROGRESS);

            if (shouldEnterPip) {
                enterPictureInPictureMode();
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The back steps run in order: close search, save scroll, go up one folder, return to the
        // files tab. false tells the back callback to let the activity finish.
        if (closeSearchView()) {
            return true;
        }

        // Save the scroll position of the current folder.
        saveScrollPosition();

        MediaListAdapter adapter = folderAdapter;
        if (adapter != null) {
            DriveItem currentFolder = adapter.currentFolder;
            if (currentFolder != null) {
                String currentFolderId = currentFolder.fileId;

                // The root folder id is the account name, or "local_files" when there is none.
                String accountName = AppPreferences.getSharedFolderId();
                // Example: with no account stored, a current folder id of local_files is the root,
                // so no step up happens.
                String rootFolderId = TextUtils.isEmpty(accountName) ? "local_files" : accountName;

                // If the user is in a sub-folder, go back one level.
                if (!TextUtils.equals(currentFolderId, rootFolderId)
                        && adapter.currentFolder.parentId != null) {
                    // The parent is looked up in the database, so off the main thread.
                    LibraryItem childFolder = adapter.currentFolder;
                    // getParent runs on a new thread. The spinner is cleared right away, and the
                    // parent folder arrives through the view model.
                    new Thread(() -> browserViewModel.setCurrentFolder(childFolder.getParent(this), false)).start();
                    showFileList();
                    return true;
                }
            }
        }

        // If bottom navigation is active and not on the files tab, return to it.
        BottomNavigationView bottomNav = bottomNavigationView;
        // When no folder step applies and another tab is selected, back returns to the files tab.
        if (bottomNav != null && bottomNav.getSelectedItemId() != R.id.files) {
            bottomNavigationView.setSelectedItemId(R.id.files);
            return true;
        }

        return false;
    }

    public final void handleCustomStartIntents(Intent intent) {
        // Stays empty unless the content provider supplies a genre column.
        String cursorGenre = "";
        UiUtils.describeIntent(intent);
        Bundle eventParams = new Bundle();
        // Every custom start intent is logged to analytics with its description before dispatch.
        eventParams.putString("intent", UiUtils.describeIntent(intent));
        Analytics.firebaseAnalytics.logEvent("customStartIntent", eventParams);
        // Check if this is to play a file from a shortcut.
        if (TextUtils.equals(intent.getAction(), "net.renvetix.androidmusicplayer.play_from_custom_shortcut")) {
            String googleDriveFileId = intent.getStringExtra("gdfId");

            GoogleDriveFileEntity file = AppDatabase.instance.googleDriveFileDao().findByFileId(googleDriveFileId);
            if (file != null) {
                EventBus.getDefault().post(new PlayRequestEvent(new MediaFileViewModel(file), 1));
            }
            return;
        } else if (TextUtils.equals(intent.getAction(), "net.renvetix.androidmusicplayer.open_from_custom_shortcut")) {
            // Open a folder from a shortcut.
            String folderJson = intent.getStringExtra("folder_json");
            // folder_json is required; a missing extra throws here.
            Objects.requireNonNull(folderJson);
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // The candidates are tried in order, and the first type whose parse gives a non-empty
            // name wins. If none qualifies, item stays null and only a warning is logged.
            Class[] folderTypes = {DriveFolderViewModel.class, PlaylistViewModel.class, PlaylistViewModel.class, PlaylistViewModel.class};
            LibraryItem item = null;
            // Use the first type the JSON parses into with a non-empty name.
            for (int i = 0; i < 4; i++) {
                Class folderType = folderTypes[i];
                LibraryItem parsed = (LibraryItem) gson.fromJson(new StringReader(folderJson), TypeToken.get(folderType));
                if (parsed != null && !TextUtils.isEmpty(parsed.getName())) {
                    item = parsed;
                    break;
                }
            }

            if (item != null) {
                browserViewModel.setCurrentFolder(item, true);
                return;
            } else {
                AppLog.logWarning("handleCustomStartIntents/Container is null");
            }

            return;
        } else if (MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH.equals(intent.getAction())
                || Intent.ACTION_SEARCH.equals(intent.getAction())
                || Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) {
            // Search intents are handled on the UI thread by IntentTask mode 0.
            UiUtils.runOnUiThreadSafely(this, new IntentTask(this, intent, 0));
            return;
        }

        // The URI is taken from the first of these sources that yields one: the intent data, an
        // EXTRA_TEXT string, an EXTRA_STREAM Uri, then an EXTRA_STREAM string.
        Uri uri = intent.getData();
        if (uri == null) {
            // If URI is null, try to read other supported data sources.
            String uriString = intent.getStringExtra(Intent.EXTRA_TEXT);

            if (uriString != null) {
                uri = Uri.parse(uriString);
            } else {
                uri = (Uri) UiUtils.getIntentExtra(intent, Intent.EXTRA_STREAM, Uri.class);
                if (uri == null) {
                    String fileUriString = intent.getStringExtra(Intent.EXTRA_STREAM);
                    if (fileUriString != null) {
                        uri = Uri.parse(fileUriString);
                    } else {
                        // With no URI, the intent is handled by what it carries: a null action is
                        // only logged; folder_to_open opens that folder, falling back to the
                        // playing media's source; intents without extras are ignored; anything
                        // else is reported.
                        if (intent.getAction() == null) {
                            AppLog.logWarning("handleCustomStartIntents/null action %s", UiUtils.describeIntent(intent));
                        } else if (intent.hasExtra("folder_to_open")) {
                            LibraryItem folderToOpen =
                                    (LibraryItem) UiUtils.getIntentExtra(intent, "folder_to_open", LibraryItem.class);
                            if (folderToOpen == null) {
                                MediaFileViewModel mediaFile = MediaHelper.getCurrentMedia(this);
                                if (mediaFile != null) {
                                    folderToOpen = mediaFile.getMediaSource();
                                    AppLog.logWarning("handleCustomStartIntents/fallback to currently playing media's folder %s",
                                            folderToOpen);
                                }
                            }

                            if (folderToOpen != null) {
                                browserViewModel.setCurrentFolder(folderToOpen, true);
                            }
                            return;
                        } else if (intent.getExtras() == null || intent.getExtras().isEmpty()) {
                            return;
                        } else {
                            AppLog.logWarning("handleCustomStartIntents/cannot handle %s", UiUtils.describeIntent(intent));
                            final String msg = "Custom Intent cannot be handled: " + UiUtils.describeIntent(intent);
                            Analytics.logException(new Exception(msg));
                            return;
                        }
                        return;
                    }
                }
            }
        }

        if (uri == null) {
            return;
        }
        // Web URIs go to EventTask mode 3 on the UI thread. Any other scheme has its metadata read
        // and is added as a local file.
        if (TextUtils.equals(uri.getScheme(), "http") || TextUtils.equals(uri.getScheme(), "https")) {
            UiUtils.runOnUiThreadSafely(this, new EventTask(this, 3, uri));
        } else {
            final MediaInfo mediaInfo;
            {
                // try-with-resources closes the reader on every exit. The album and MIME type are
                // empty when no retriever is available for the URI.
                try (final MetadataReader metadataReader = new MetadataReader(this)) {
                    // Start extracting metadata from the file.
                    String title = metadataReader.extractMetadata(uri,
                            MediaMetadataRetriever.METADATA_KEY_TITLE, "");
                    String artistName =
                            metadataReader.getArtistName(uri);
                    MediaMetadataRetriever albumRetriever = metadataReader.getRetriever(uri);
                    String albumName = albumRetriever == null
                            ? "" : albumRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    String genre = metadataReader.getGenre(uri);
                    MediaMetadataRetriever mimeTypeRetriever = metadataReader.getRetriever(uri);
                    String mimeType = mimeTypeRetriever == null
                            ? "" : mimeTypeRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    long duration = metadataReader.getDuration(uri);
                    mediaInfo = new MediaInfo(title, artistName, albumName, genre,
                            mimeType, duration);
                }
            }

            // The MIME type is not part of this test. Example: a file tagged with everything
            // except genre counts as incomplete, so the content provider is queried.
            boolean isMetadataIncomplete = TextUtils.isEmpty(mediaInfo.title)
                    || TextUtils.isEmpty(mediaInfo.artist)
                    || TextUtils.isEmpty(mediaInfo.album)
                    || TextUtils.isEmpty(mediaInfo.genre)
                    || mediaInfo.durationMs <= 0;

            // Query the content provider only when the file's own metadata is incomplete.
            MediaInfo localMediaInfo = null;
            if (isMetadataIncomplete) {
                ContentResolver contentResolver = getContentResolver();
                // A null projection returns every column, and missing columns give index -1, which
                // becomes an empty string. The cursor is closed by try-with-resources, and only
                // the first row is read.
                try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
                    if (cursor != null) {
                        if (cursor.getCount() < 1) {
                            cursor.getCount();
                        } else if (cursor.moveToFirst()) {
                            cursor.getCount();
                            int titleColumn = cursor.getColumnIndex("title");
                            int artistColumn = cursor.getColumnIndex("artist");
                            int albumColumn = cursor.getColumnIndex("album");
                            int mimeTypeColumn = cursor.getColumnIndex("mime_type");

                            int genreColumn;
                            // The genre column is read only on API 30 and above.
                            if (Build.VERSION.SDK_INT >= 30) {
                                genreColumn = cursor.getColumnIndex("genre");
                            } else {
                                // Genre column does not exist before Android R, so skip it.
                                genreColumn = -1;
                            }

                            int durationColumn = cursor.getColumnIndex("duration");

                            String title = titleColumn >= 0 ? cursor.getString(titleColumn) : "";
                            String artist = artistColumn >= 0 ? cursor.getString(artistColumn) : "";
                            String album = albumColumn >= 0 ? cursor.getString(albumColumn) : "";
                            String mimeType = mimeTypeColumn >= 0 ? cursor.getString(mimeTypeColumn) : "";
                            if (genreColumn >= 0) {
                                cursorGenre = cursor.getString(genreColumn);
                            }
                            String durationString;
                            long duration;
                            // A stored "215" is kept as 215 milliseconds. A
                            // missing or null value becomes -1. A non-numeric value
                            // throws NumberFormatException; the generic catch reports it and
                            // localMediaInfo stays null.
                            if (durationColumn >= 0 && (durationString = cursor.getString(durationColumn)) != null) {
                                duration = Long.parseLong(durationString);
                            } else {
                                duration = -1L;
                            }

                            // Duration is reported in milliseconds.
                            localMediaInfo = new MediaInfo(title, artist, album, cursorGenre, mimeType,
                                    duration);
                        }
                    }
                } catch (SecurityException e) {
                    // A SecurityException is only logged. Any other failure is also reported to
                    // Analytics. Either way localMediaInfo stays null, and only the file's own
                    // tags are used.
                    final String m =
                            "getGDFForExternalFile/Fail to query info about Uri provided by custom intent: %s";
                    AppLog.log(Log.WARN, m, e, new Object[]{uri});
                } catch (Exception e) {
                    final String msg =
                            "getGDFForExternalFile/Fail to query info about Uri provided by custom intent: " + uri;
                    AppLog.log(Log.WARN, msg, e, new Object[0]);
                    Analytics.logException(new Exception(msg, e));
                }

            }

            // Prefer `mediaInfo` over `localMediaInfo` (if not null)
            MediaInfo finalMediaInfo = localMediaInfo != null ? new MediaInfo(
                    !TextUtils.isEmpty(mediaInfo.title) ? mediaInfo.title :
                            localMediaInfo.title,
                    !TextUtils.isEmpty(mediaInfo.artist) ? mediaInfo.artist :
                            localMediaInfo.artist,
                    !TextUtils.isEmpty(mediaInfo.album) ? mediaInfo.album :
                            localMediaInfo.album,
                    !TextUtils.isEmpty(mediaInfo.genre) ? mediaInfo.genre :
                            localMediaInfo.genre,
                    !TextUtils.isEmpty(mediaInfo.mimeType) ? mediaInfo.mimeType :
                            localMediaInfo.mimeType,
                    (mediaInfo.durationMs > 0) ? mediaInfo.durationMs :
                            localMediaInfo.durationMs)
                    : mediaInfo;

            // The URI string serves as the entity's file id, so the same URI opened again maps to
            // the same id.
            GoogleDriveFileEntity googleDriveFile =
                    DriveFileFactory.createLocalFile(
                            uri.toString(),
                            finalMediaInfo.title,
                            finalMediaInfo.artist,
                            finalMediaInfo.album,
                            finalMediaInfo.genre,
                            finalMediaInfo.durationMs,
                            uri,
                            finalMediaInfo.mimeType,
                            System.currentTimeMillis());

            try {
                // After the insert, the row is read back by id so the posted entity reflects the
                // stored one. On a constraint violation the failure is reported, and the locally
                // built entity is posted instead.
                AppDatabase.instance.googleDriveFileDao().insert(googleDriveFile);
                googleDriveFile =
                        AppDatabase.instance.googleDriveFileDao().findByFileId(googleDriveFile.googleDriveFileId);
            } catch (SQLiteConstraintException e) {
                final String msg = String.format(Locale.ROOT, "handleCustomStartIntents/insertAll " +
                                "failed with ID '%s' and URL '%s'",
                        googleDriveFile.googleDriveFileId,
                        googleDriveFile.localFileUri);
                Analytics.logException(new Exception(msg, e));
            }

            // Enqueue the file for playback.
            EventBus.getDefault().post(new PlayRequestEvent(
                    new MediaFileViewModel(googleDriveFile),
                    2));
        }
    }

    /**
     * Imports the podcast subscriptions of the OPML file picked under request code 400 (the
     * import action of MenuActionRunnable). Runs on the I/O pool: it reads the file and
     * subscribes to each feed; a cancelled pick does nothing.
     */
    public final void importOpmlFile(int resultCode, Intent data) {
        // A null intent and a cancelled pick both end here, and nothing is read.
        Uri opmlUri = data == null ? null : data.getData();
        if (resultCode != RESULT_OK || opmlUri == null) {
            return;
        }
        try (InputStream stream = getContentResolver().openInputStream(opmlUri)) {
            if (stream == null) {
                // A provider that returns no stream is turned into an IOException, so the shared
                // catch below logs it and shows the toast.
                throw new IOException("No content for " + opmlUri);
            }
            Opml opml = new OpmlParser().parse(stream);
            // Only the outlines under the OPML body are passed on for subscription.
            new PodcastManager(this).importFeeds(opml.getBody().getOutlines());
        } catch (IOException | OpmlParseException | RuntimeException e) {
            AppLog.log(Log.WARN, "importOpmlFile/cannot read %s", e, opmlUri);
            Analytics.logException(new Exception("OPML import failed for " + opmlUri, e));
            UiUtils.showToast(this, R.string.no_media_urls_found);
        }
    }

    public final void restoreCurrentFolder(Bundle savedInstanceState) {
        // Must run on the main thread; from another thread it reposts as BundleTask mode 1 and
        // returns.
        if (!ThreadPools.isMainThread()) {
            UiUtils.runOnUiThreadSafely(
                    this, new BundleTask(this, savedInstanceState, 1));
            return;
        }
        LibraryItem folderToOpen = LibraryViewModel.getCurrentFolder(this);

        // When the view model has no current folder yet, BundleTask mode 2 takes over on the
        // scheduled pool with the same saved state.
        if (folderToOpen == null) {
            ThreadPools.scheduledPool.execute(new BundleTask(
                    this, savedInstanceState, 2));
            return;
        }
        folderToOpen.getName();
    }

    public final void setupBottomNavigation(Bundle savedInstanceState) {
        // TabSelectionListener receives the saved state so it can restore the tab. The listener is
        // attached before MainUiTask mode 0 runs 32 ms later on the main handler.
        navListener = new TabSelectionListener(this, savedInstanceState);

        bottomNavigationView = findViewById(net.renvetix.androidmusicplayer.R.id.tab_host);
        bottomNavigationView.setVisibility(View.VISIBLE);
        bottomNavigationView.setOnItemSelectedListener(navListener);
        UiUtils.mainHandler.postDelayed(new MainUiTask(this, 0), 32L);
    }

    public final void linkSearchToRecyclerViewAdapter() {
        if (searchView == null) {
            AppLog.logWarning("linkSearchToRecyclerViewAdapter/SearchView is not initialized yet");
            return;
        }

        // Query text goes to SearchQueryListener, which holds the application context and the view
        // model's searchQuery LiveData. Suggestion clicks go to SuggestionClickListener.
        searchView.setQueryRefinementEnabled(true);
        android.content.Context context = getApplicationContext();
        androidx.lifecycle.MediatorLiveData searchQuery = browserViewModel.searchQuery;
        SearchQueryListener handler = new SearchQueryListener();
        handler.context = context;
        handler.query = searchQuery;
        // Linking resets the stored query to empty. setValue requires the main thread, which
        // initContent guarantees.
        searchQuery.setValue("");
        searchView.setOnQueryTextListener(handler);
        searchView.setOnSuggestionListener(new SuggestionClickListener(this));

        // Restore the pending string value for the search string.
        if (!TextUtils.isEmpty(pendingSearchQuery)) {
            // A pending query is put back by MainUiTask mode 2 on the UI thread, after the
            // listeners are in place.
            UiUtils.runOnUiThreadSafely(MainActivity.this, new MainUiTask(MainActivity.this, 2));
        }
    }

    /**
     * Saves the position of the last visible item of the current folder.
     **/
    public final void saveScrollPosition() {
        androidx.recyclerview.widget.LinearLayoutManager layout = this.layoutManager;
        if (layout == null) {
            // The adapter has not been initialized yet, ignore this call.
            return;
        }
        // The last visible row's view is resolved back to its adapter position, and -1 is used
        // when no view exists at that position.
        android.view.View view = layout.findViewByPosition(layout.findLastVisibleItemPosition());
        int currentLine = ((view == null) ? -1 : layout.getPosition(view));
        CacheViewModel positions = scrollPositionViewModel;
        LibraryItem currentFolder = LibraryViewModel.getCurrentFolder(this);
        // Only positions above 0 are stored, so -1 or 0 leaves any earlier entry for that folder
        // in place. Example: last visible row 25 in folder "abc" stores "abc" as 25.
        if (currentLine > 0 && currentFolder != null) {
            String folderId = currentFolder.fileId;
            if (folderId != null) {
                positions.cache.put(folderId, currentLine);
                currentFolder.getName();
            }
        }
    }

    public final boolean closeSearchView() {
        if (searchView == null) {
            return false;
        }

        // An expanded view gets pendingSearchQuery back, submitted with true, and is then
        // collapsed, and true tells back that it was consumed. A collapsed or missing view returns
        // false.
        if (!searchView.isIconified()) {
            searchView.setQuery(pendingSearchQuery, true);
            searchView.setIconified(true);
            return true;
        }

        return false;
    }

    public final void selectBottomTab(int menuItemId) {
        if (navListener != null) {
            // enabled is false only while the tab changes, so the listener sees a selection made
            // by code rather than a user tap. It is set back to true afterwards.
            navListener.enabled = false;
        }
        if (bottomNavigationView != null) {
            bottomNavigationView.setSelectedItemId(menuItemId);
        }
        if (navListener != null) {
            navListener.enabled = true;
        }
        showFileList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(LoadingEvent data) {
        // Loading hides the empty state and the list and shows the spinner. When loading ends,
        // showFileList reverses this only if the spinner is still on.
        if (data.loading) {
            if (emptyStateView != null) {
                emptyStateView.setVisibility(View.GONE);
            }
            fileListView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(true);
        } else {
            showFileList();
        }
    }
}
