/*
 * Holds the library screen's navigation and filter state in a ViewModel shared per store owner.
 * currentFolder tracks the open entry, and pendingFolders keeps earlier ones for going back.
 * setCurrentFolder also watches a Drive folder's database row and may start a large-library check.
 * The filter and refresh values feed the topItems mediator, and the setters persist their toggles
 * to shared preferences. openFolder and getCurrentFolder fetch the instance under the provider's
 * default key, so they reach the same object as a plain ViewModelProvider lookup of this class.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;
import debug.DebugLog;

import androidx.room.RoomDatabase;
import androidx.lifecycle.LiveData;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import analytics.Analytics;
import analytics.EventLogger;
import app.database.DatabaseQueryTask;
import tasks.FolderEntryObserverTask;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import prefs.AppPreferences;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;


import net.renvetix.androidmusicplayer.database.AppDatabase;
import androidx.fragment.app.FragmentActivity;

public class LibraryViewModel extends ViewModel {
    public final MediatorLiveData currentFolder, isShowDownloadedOnlyChecked, sortOrder, searchQuery, isShowWhatsAppFilesChecked,
            darkMode, isShowInProgressOnlyChecked, isShowPlayCountChecked;
    /**
     * Starts as null. checkLargeLibrary posts a ContentRange here, and each change reaches
     * topItems because this is one of its sources.
     */
    public final MutableLiveData refreshTrigger;
    public final MediatorLiveData topItems;

    /**
     * Holds earlier folders in visit order, with no repeats by equals; this class only appends to
     * it.
     */
    public final ArrayList<LibraryItem> pendingFolders = new ArrayList<>();

    public LibraryViewModel() {
        super();

        isShowDownloadedOnlyChecked = new NamedLiveData("ShowDownloadedOnly");
        isShowInProgressOnlyChecked = new NamedLiveData("ShowInProgressOnly", false);
        sortOrder = new NamedLiveData("SortOrder");
        refreshTrigger = new MutableLiveData(null);
        searchQuery = new NamedLiveData("SearchQuery");
        isShowWhatsAppFilesChecked = new NamedLiveData("ShowWhatsAppFiles", false);
        darkMode = new NamedLiveData("DarkMode");
        isShowPlayCountChecked = new NamedLiveData("ShowPlayCount");

        currentFolder = new NamedLiveData("CurrentFolder");

        // topItems starts from the factory's default state. A FieldObserver with its own index
        // re-evaluates it on search, downloaded-only, in-progress-only, refresh and WhatsApp
        // changes. Sort order, dark mode, play count and the current folder are not sources.
        topItems = new MediatorLiveData(DriveFileFactory.DEFAULT_STATE);
        topItems.addSource(searchQuery, new FieldObserver(topItems, 0));

        topItems.addSource(isShowDownloadedOnlyChecked, new FieldObserver(topItems, 1));

        topItems.addSource(isShowInProgressOnlyChecked, new FieldObserver(topItems, 2));

        topItems.addSource(refreshTrigger, new FieldObserver(topItems, 3));

        topItems.addSource(isShowWhatsAppFilesChecked, new FieldObserver(topItems, 4));
    }

    /**
     * folder must be non-null, since needsRefresh is called on it. On the main thread the value is
     * set at once. Elsewhere it is posted, so getValue may still return the old folder until the
     * main loop runs.
     */
    public final void setCurrentFolder(LibraryItem folder, boolean addToBackStack) {
        if (addToBackStack) {
            LibraryItem currentFolderValue = (LibraryItem) currentFolder.getValue();
            // contains uses LibraryItem.equals, so a folder already stacked with the same id and
            // totals is not added again.
            if (currentFolderValue != null && !pendingFolders.contains(currentFolderValue)) {
                pendingFolders.add(currentFolderValue);
                pendingFolders.size();
            }
        }

        if (ThreadPools.isMainThread()) {
            currentFolder.setValue(folder);
        } else {
            currentFolder.postValue(folder);
        }

        if (folder instanceof DriveFolderViewModel) {
            // Observe the folder's database entry and hand it over on the main thread.
            LiveData source = ((RoomDatabase) AppDatabase.instance.googleDriveFileDao().db).getInvalidationTracker()
                    .createLiveData(new String[]{"GoogleDriveFileEntity"}, false, new DatabaseQueryTask(folder.fileId, 7));
            UiUtils.postToMainThread(new FolderEntryObserverTask(this, source));
        }

        if (folder.needsRefresh()) {
            // The check runs off the calling thread, with null where setShowWhatsAppFiles passes
            // the new toggle.
            ThreadPools.scheduledPool.execute(new LargeLibraryCheck(this, null));
        }
    }

    /**
     * Builds the provider the way the default lifecycle helpers do. It uses the owner's default
     * factory and creation extras when the owner has them, and otherwise a new-instance factory
     * and empty extras. The key repeats the provider's default key format, so the instance found
     * is the shared one. After navigating, opening a playlist or podcast list logs a
     * PlaylistOpenedV2 event with its id or title and its file count; other items log nothing.
     */
    public static void openFolder(ViewModelStoreOwner owner, LibraryItem newFolder, boolean addToBackStack) {
        ViewModelStore store = owner.getViewModelStore();
        boolean hasDefaults = owner instanceof androidx.lifecycle.HasDefaultViewModelProviderFactory;
        ViewModelProvider.Factory factory;
        if (hasDefaults) {
            factory = ((androidx.lifecycle.HasDefaultViewModelProviderFactory) owner).getDefaultViewModelProviderFactory();
        } else {
            factory = ViewModelProvider.NewInstanceFactory.getInstance();
        }
        androidx.lifecycle.viewmodel.CreationExtras extras;
        if (hasDefaults) {
            extras = ((androidx.lifecycle.HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras();
        } else {
            extras = androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
        }
        ViewModelProvider avm = new ViewModelProvider(store, factory, extras);
        KClass kc = Reflection.getOrCreateKotlinClass(LibraryViewModel.class);
        String name = kc.getQualifiedName();

        if (name == null) {
            // Without a qualified name no key can be built, so nothing is opened.
            DebugLog.fail("Local and anonymous classes can not be ViewModels");
            return;
        }
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name);

        LibraryViewModel viewModel;
        viewModel = (LibraryViewModel) avm.get(key, LibraryViewModel.class);
        viewModel.setCurrentFolder(newFolder, addToBackStack);

        String className = "PlaylistOpenedV2";
        if (newFolder instanceof PlaylistViewModel) {
            String playlistId = ((PlaylistViewModel) newFolder).mPlaylistId;
            PlaylistViewModel playlistVm = (PlaylistViewModel) newFolder;
            int numSongs = playlistVm.songCount;
            AtomicReference state = Analytics.currentScreen;

            Bundle params = new Bundle();
            params.putString("PlaylistName", playlistId);
            params.putInt("NumFiles", numSongs);
            Analytics.firebaseAnalytics.logEvent(className, params);
            EventLogger.log(className, params);
        } else if (newFolder instanceof PodcastListViewModel) {
            String playlistId = ((PodcastListViewModel) newFolder).podcastTitle;
            // Reads the podcast list's atomic file counter at the moment of opening.
            int numSongs = ((PodcastListViewModel) newFolder).numMediaFiles.get();
            AtomicReference state = Analytics.currentScreen;

            Bundle params = new Bundle();
            params.putString("PlaylistName", playlistId);
            params.putInt("NumFiles", numSongs);
            Analytics.firebaseAnalytics.logEvent(className, params);
            EventLogger.log(className, params);
        }
    }

    /**
     * Uses the activity's own factory and extras and the same default key as openFolder, so both
     * see one instance. Returns null when nothing is set yet. Right after a background postValue,
     * it may still return the previous folder.
     */
    public static LibraryItem getCurrentFolder(FragmentActivity activity) {
        ViewModelStore store = activity.getViewModelStore();
        ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
        androidx.lifecycle.viewmodel.CreationExtras extras = activity.getDefaultViewModelCreationExtras();
        ViewModelProvider avm = new ViewModelProvider(store, factory, extras);
        KClass kc = Reflection.getOrCreateKotlinClass(LibraryViewModel.class);
        String name = kc.getQualifiedName();
        if (name != null) {
            MediatorLiveData currentFolderObject = ((LibraryViewModel) avm.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name),
                    LibraryViewModel.class)).currentFolder;

            return (LibraryItem) currentFolderObject.getValue();
        }
        DebugLog.fail("Local and anonymous classes can not be ViewModels");
        return null;
    }

    /**
     * Counts the entries under "local_files" with the given WhatsApp filter. Above 5000 entries,
     * it posts a range that starts at 0, holds 5 items and carries the full count. Example: 5001
     * entries post ContentRange(0, 5, 5001), while exactly 5000 post nothing. postValue lets this
     * be called from a background thread.
     */
    public final void checkLargeLibrary(boolean isShowWhatsAppFilesChecked) {
        int numChildren = AppDatabase.instance.googleDriveFileDao()
                .countFileEntities(DriveFileQueries.u("local_files", isShowWhatsAppFilesChecked));

        final int kMaxChildrenCount = 5000;
        if (numChildren > kMaxChildrenCount) {
            int pageSize = 5;
            ContentRange justRange = new ContentRange(0, pageSize, numChildren);

            refreshTrigger.postValue(justRange);
        }
    }

    /**
     * setValue requires the main thread. The large-library count is redone with the new setting on
     * the scheduled pool, and the preference is written only when it changes.
     */
    public final void setShowWhatsAppFiles(boolean isShowWhatsAppFilesChecked) {
        this.isShowWhatsAppFilesChecked.setValue(isShowWhatsAppFilesChecked);

        ThreadPools.scheduledPool.execute(new LargeLibraryCheck(this, isShowWhatsAppFilesChecked));

        if(AppPreferences.isShowWhatsAppFiles() != isShowWhatsAppFilesChecked) {
            AppPreferences.prefs.edit().putBoolean("show_whatsapp_files", isShowWhatsAppFilesChecked).apply();
        }
    }

    /**
     * Updates the LiveData before the preference, unlike setShowInProgressOnly; the write is
     * skipped when the stored value already matches.
     */
    public final void setShowDownloadedOnly(boolean isChecked) {
        isShowDownloadedOnlyChecked.setValue(isChecked);
        // Persist.
        if(AppPreferences.prefs.getBoolean("show_downloaded_files_only",
                false) != isChecked) {
            AppPreferences.prefs.edit().putBoolean("show_downloaded_files_only",
                    isChecked).apply();
        }
    }
    public final void setShowInProgressOnly(boolean isChecked) {
        // Persist first: the list rebuilt for the new value reads the preference to choose its
        // "show all" row.
        if(AppPreferences.prefs.getBoolean("show_in_progress_files_only",
                false) != isChecked) {
            AppPreferences.prefs.edit().putBoolean("show_in_progress_files_only",
                    isChecked).apply();
        }
        isShowInProgressOnlyChecked.setValue(isChecked);
    }
}
