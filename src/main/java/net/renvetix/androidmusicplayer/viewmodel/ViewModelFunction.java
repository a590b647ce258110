/*
 * Function1 whose mode picks one of two LiveData builders. Mode 0 turns a ViewState into the
 * result stream for a library item. Search results replace the given source when a query is set,
 * and loading and refresh states add transforms. A final switchMap then hands the stream, the
 * search flag and the page range to SearchResultsFunction. The other mode turns a PodcastRow into
 * a Room-backed live query over the podcast and Drive file tables. When the row is null, it starts
 * a background episode load into a new LiveData instead.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import app.coroutines.FolderDataFunction;
import androidx.room.RoomSQLiteQuery;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.LiveData;

import media.cache.AudioCacheManager;
import app.database.DriveFileRecord;
import dao.PeriodicTiming;
import app.database.QueryCallable;
import app.database.ObserveContext;
import app.database.PodcastRow;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import app.drive.util.ThreadPools;
import events.LoadingEvent;
import app.results.SearchResultsFunction;
import app.common.LibrarySearch;
import app.tasks.PodcastEpisodesLoader;
import app.work.query.SwitchFunction;

import androidx.room.RoomRawQuery;

import app.support.AppUtils;

import org.greenrobot.eventbus.EventBus;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import androidx.fragment.app.FragmentActivity;

public final class ViewModelFunction implements kotlin.jvm.functions.Function1 {
    public final int switchId;
    /**
     * Their types depend on the mode: an observe context, an item and a base LiveData for mode 0;
     * a podcast list, a string and a Context otherwise.
     */
    public final Object source, target, fallback;

    public ViewModelFunction(Object source, Object target, Object fallback, int switchId) {
        this.switchId = switchId;
        this.source = source;
        this.target = target;
        this.fallback = fallback;
    }

    @Override
    public final Object invoke(Object input) {
        int switchId = this.switchId;
        Object fallback = this.fallback;
        Object target = this.target;
        Object source = this.source;
        switch (switchId) {
            case 0:
                ObserveContext activityState = (ObserveContext) source;
                LibraryItem libraryItem = (LibraryItem) target;
                // This fallback LiveData is the stream used when no search runs.
                androidx.lifecycle.LiveData live = (androidx.lifecycle.LiveData) fallback;

                ViewState viewState = (ViewState) input;
                FragmentActivity activity = (FragmentActivity) activityState.first;
                String searchQuery = viewState.query;

                // Case: with search.
                if (!TextUtils.isEmpty(searchQuery)) {
                    // Loading-off is posted whether building the search succeeds or throws. A
                    // failure in that post is attached to the original error as suppressed.
                    EventBus.getDefault().post(new LoadingEvent(true));
                    try {
                        live = LibrarySearch.buildSearchResults(activity, libraryItem, searchQuery);
                    } catch (Throwable th) {
                        try {
                            EventBus.getDefault().post(new LoadingEvent(false));
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                    EventBus.getDefault().post(new LoadingEvent(false));
                }

                AudioCacheManager cacheManager = (AudioCacheManager) activityState.third;
                if (viewState.isLoading) {
                    // While loading, each value is swapped for a stream from FolderDataFunction,
                    // using the observe context's cache manager.
                    live = Transformations.switchMap(live, new FolderDataFunction(16, cacheManager));
                }

                // The refresh mapping applies only when there is no query, the item supports
                // search and the state is refreshing; otherwise the stream passes on unchanged.
                if (!TextUtils.isEmpty(searchQuery) || !libraryItem.supportsSearch() ||
                        !viewState.isRefreshing) {
                    libraryItem.getName();
                } else {
                    live = Transformations.map(live, new SwitchFunction(28));
                }

                // Unlike the isEmpty test above, this test trims: a query of three spaces still
                // ran buildSearchResults but yields searching false here.
                boolean searching = (searchQuery == null) || searchQuery.trim().isEmpty() ? false : true;
                ContentRange cachePageRange = viewState.range;
                return Transformations.switchMap(live, new SearchResultsFunction(activity, libraryItem, searching, cachePageRange));
            default:
                PodcastListViewModel podcastListViewModel = (PodcastListViewModel) source;
                String str = (String) target;
                Context context = (Context) fallback;
                PodcastRow driveFile = (PodcastRow) input;
                // A present row gets a database-backed stream; a null row falls through to the
                // asynchronous loader.
                if (driveFile != null) {
                    PeriodicTiming dao = AppDatabase.instance.podcastToGoogleDriveFileDao();
                    SupportSQLiteQuery query = DriveFileQueries.m(str, null);
                    // The query is copied into a raw query, so its SQL text and the resolved query
                    // can be handed to QueryCallable.
                    RoomRawQuery resolved = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
                    String sql = resolved.getSql();
                    // Tracking both tables reruns the query when either one changes; the results
                    // then pass through two SwitchFunction mappings.
                    MediatorLiveData liveSource = AppUtils.toLiveData(((RoomDatabase) dao.db).getInvalidationTracker()
                            .createLiveData(new String[]{"GoogleDriveFileEntity", "PodcastToGoogleDriveFileEntity"}, false,
                                    new QueryCallable(sql, resolved, 6)), new SwitchFunction(13));
                    Children empty = Children.EMPTY;
                    return Transformations.map(liveSource, new SwitchFunction(8));
                }

                // The returned LiveData holds no value until PodcastEpisodesLoader fills it on the
                // IO pool.
                MutableLiveData live2 = new MutableLiveData();
                ThreadPools.ioPool.execute(new PodcastEpisodesLoader(podcastListViewModel, context, live2));
                return live2;
        }
    }
}
