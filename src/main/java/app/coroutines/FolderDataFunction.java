package app.coroutines;

import net.renvetix.androidmusicplayer.viewmodel.DriveFileQueries;

import kotlin.jvm.functions.Function1;

import analytics.Analytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.drive.util.ThreadPools;

import media.cache.AudioCacheManager;

import ui.SearchResultsTask;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.BrowseState;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * The app's kinds of the shrinker-merged DispatchFunction, with the same kind numbers: 9 sums up a
 * folder's children into a BrowseState, 10 observes a Drive folder's files for a bitrate, 13 and 14
 * observe the Drive file pages, 15 maps each item of a list (AppUtils.toLiveData), and 16 fills the audio cache state of a folder's children. The type
 * of captured must match that kind, or the cast in invoke throws ClassCastException.
 */
public final class FolderDataFunction implements Function1 {
    public final Object captured;
    public final int kind;

    /**
     * kind picks the branch run by invoke, and captured must have the type that branch casts to.
     */
    public FolderDataFunction(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 9:
                LibraryItem libraryItem = (LibraryItem) this.captured;
                Children children = (Children) obj;
                libraryItem.songCount = children.mMediaFiles.size();
                libraryItem.numPlaylists = children.mNumPlaylists;
                libraryItem.subFolderCount = children.mNumFolders;
                List mediaFiles = children.mMediaFiles;
                long totalDurationMs = 0L;
                int withDuration = 0;
                for (MediaFileViewModel mediaFile : (List<MediaFileViewModel>) mediaFiles) {
                    long durationMs = mediaFile.getDurationMs();
                    if (durationMs > 0L) {
                        withDuration++;
                        totalDurationMs += durationMs;
                    }
                }
                // The sum is kept only when more than half the files report a positive duration.
                // 10 files with 5 durations give -1, and with 6 they give the sum. An empty list
                // gives -1.
                libraryItem.durationMillis = withDuration * 2 <= mediaFiles.size() ? -1L : totalDurationMs;
                AtomicReference atomicReference = Analytics.currentScreen;
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                String fullpath = libraryItem.fileId;
                FirebaseCrashlytics core = crashlytics;
                // Records the folder path under current_folder, and below its entry count under
                // current_folder_num_entities.
                core.setCustomKey("current_folder", fullpath);
                Analytics.currentScreen.set(libraryItem.getName());
                int size = mediaFiles.size();
                FirebaseCrashlytics core2 = FirebaseCrashlytics.getInstance();
                String num = Integer.toString(size);
                core2.setCustomKey("current_folder_num_entities", num);
                if (!children.flatten().isEmpty()) {
                    String firstName = ((DriveItem) children.flatten().get(0)).fileName;
                }
                return new BrowseState(libraryItem, children);
            case 10:
                DriveItem driveItem = (DriveFolderViewModel) this.captured;
                Integer bitrate = (Integer) obj;
                return AppDatabase.instance.googleDriveFileDao().observeQuery(DriveFileQueries.s(driveItem.fileId, bitrate, false, true, true, true, null, null));
            case 13:
                androidx.lifecycle.LiveData source = (androidx.lifecycle.LiveData) this.captured;
                // The Boolean given here becomes the captured value of a kind 14 function, which
                // pairs it with each page number.
                return androidx.lifecycle.Transformations.switchMap(source, new FolderDataFunction(14, (Boolean) obj));
            case 14:
                Boolean bool = (Boolean) this.captured;
                Integer page = (Integer) obj;
                return AppDatabase.instance.googleDriveFileDao().observeQuery(DriveFileQueries.t(page, bool));
            case 15: {
                // AppUtils.toLiveData: each item of the list through the captured mapper, in order.
                Function1 function = (Function1) this.captured;
                List items = (List) obj;
                java.util.ArrayList mapped = new java.util.ArrayList(items.size());
                for (Object item : items) {
                    mapped.add(function.invoke(item));
                }
                return mapped;
            }
            // Handles kind 16 and any other unlisted kind.
            default:
                AudioCacheManager audioCacheManager = (AudioCacheManager) this.captured;
                Children children2 = (Children) obj;
                androidx.lifecycle.MutableLiveData liveData;
                // A null value gives a LiveData holding Children.EMPTY.
                if (children2 == null) {
                    liveData = new androidx.lifecycle.MutableLiveData(Children.EMPTY);
                } else if (children2.mMediaFiles.size() == 0) {
                    liveData = new androidx.lifecycle.MutableLiveData(children2);
                } else {
                    // When there are media files, the LiveData starts without a value and is
                    // passed with the children to a task on ThreadPools.executor.
                    liveData = new androidx.lifecycle.MutableLiveData();
                    ThreadPools.cpuPool.execute(new SearchResultsTask(audioCacheManager, children2, liveData, 19));
                }
                return liveData;
        }
    }
}
