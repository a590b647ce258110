/*
 * Runs one of two pieces of search work chosen by taskId, with three untyped operands whose
 * meaning depends on that id. For 17 they are a LiveData, the owning activity and an observer, and
 * run registers the observer. For any other id they are an audio cache, a Children result and a
 * MutableLiveData. In that case run builds a new Children whose media files are only the cached
 * ones, in their original order, and posts it. Operands of the wrong type for the id fail with
 * ClassCastException at the cast.
 */
package ui;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import media.cache.AudioCacheManager;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.ChangeObserver;
import net.renvetix.androidmusicplayer.viewmodel.Children;

/**
 * Search work handed to another thread (task 17 and the default branch of DispatchTask, which
 * stays out of the build): 17 starts observing results on the UI thread, 19 keeps only the media
 * files the audio cache holds (the rest of the results are copied unchanged).
 */
public final class SearchResultsTask implements Runnable {
    /**
     * Only 17 is tested; every other value takes the filtering branch.
     */
    public final int taskId;
    public final Object target;
    public final Object owner;
    public final Object extra;

    public SearchResultsTask(Object target, Object owner, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            // LiveData.observe must be called on the main thread, so a task with this id has to
            // run there.
            case 17:
                ((androidx.lifecycle.LiveData) this.target).observe((FragmentActivity) this.owner, (ChangeObserver) this.extra);
                break;
            default:
                AudioCacheManager filter = (AudioCacheManager) this.target;
                Children searchResults = (Children) this.owner;
                androidx.lifecycle.MutableLiveData filteredResults = (androidx.lifecycle.MutableLiveData) this.extra;
                // The capacity covers the case where every file is cached.
                ArrayList matches = new ArrayList(searchResults.mMediaFiles.size());
                List mediaFiles = searchResults.mMediaFiles;
                for (MediaFileViewModel mediaFile : (List<MediaFileViewModel>) mediaFiles) {
                    if (filter.isCached(mediaFile)) {
                        matches.add(mediaFile);
                    }
                }
                mediaFiles.size();
                matches.size();
                // Each list is copied, so the posted Children holds new lists rather than the
                // input's; with 5 media files of which 2 are cached, the posted media list has 2
                // entries and the other four lists keep all their items.
                ArrayList folders = new ArrayList(searchResults.mSettingsHeader);
                ArrayList albums = new ArrayList(searchResults.mCarouselsHeader);
                ArrayList artists = new ArrayList(searchResults.mChildContainers);
                new ArrayList(mediaFiles);
                ArrayList playlists = new ArrayList(searchResults.mSettingsFooter);
                ArrayList filteredMediaFiles = new ArrayList(matches);
                // postValue hands the value to the main thread; if several posts arrive before it
                // runs, observers see only the last.
                filteredResults.postValue(new Children(folders, albums, artists, filteredMediaFiles, playlists));
                break;
        }
    }
}
