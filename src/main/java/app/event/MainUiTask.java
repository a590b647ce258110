/*
 * Runs one of several MainActivity UI actions chosen by mode. The actions pad the file list, show
 * the loading state, open the search view, filter to downloaded files, show the list, replay the
 * start intent, look up searchable info, toggle the player bottom sheet, or open a folder built
 * from a database result. Modes 0, 1, 2 and 7 change views or fragments directly, which Android
 * allows only on the thread that owns them.
 */
package app.event;

import analytics.Analytics;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.coroutines.MusicDbQueryFunction;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import logging.AppLog;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.LibraryRoots;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

import ui.MediaPlayerFragment;

import androidx.room.util.DBUtil;

import app.drive.util.UiUtils;

public final class MainUiTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MainUiTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                int playerHeight = activity.bottomNavigationView.getHeight();
                // The bottom padding only grows. With padding 40 and a bar height of 56 it becomes
                // 56, while padding 80 stays 80.
                if (activity.fileListView.getPaddingBottom() <= playerHeight) {
                    activity.fileListView.setPadding(
                            activity.fileListView.getPaddingLeft(),
                            activity.fileListView.getPaddingTop(),
                            activity.fileListView.getPaddingRight(),
                            playerHeight);
                }
                return;
            }
            case 1:
                if (activity.emptyStateView != null) {
                    activity.emptyStateView.setVisibility(View.GONE);
                }
                activity.fileListView.setVisibility(View.GONE);
                // The list and the empty-state view, which may be null, are hidden while the
                // refresh spinner shows in their place.
                activity.swipeRefreshLayout.setRefreshing(true);
                return;
            case 2:
                activity.searchView.setIconified(true);
                activity.searchView.onActionViewExpanded();
                activity.searchView.setFocusable(true);
                // Passing true to setQuery fills in the pending query and also submits it.
                activity.searchView.setQuery(activity.pendingSearchQuery, true);
                return;
            case 3:
                activity.browserViewModel.setShowDownloadedOnly(true);
                return;
            case 4:
                activity.showFileList();
                return;
            case 5:
                activity.handleCustomStartIntents(activity.getIntent());
                return;
            case 6: {
                SearchManager searchManager;
                try {
                    searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
                } catch (Exception e) {
                    // A failing getSystemService is reported and logged, and the task ends without
                    // looking up searchable info.
                    Analytics.logException(e);
                    AppLog.warn("Search service not found");
                    return;
                }
                // The searchable info is looked up for MainActivity's own component and handed to
                // a new EventTask of mode 5 through runOnUiThreadSafely.
                SearchableInfo searchableInfo = searchManager.getSearchableInfo(
                        new ComponentName(activity, MainActivity.class));
                UiUtils.runOnUiThreadSafely(activity, new EventTask(
                        activity, 5, searchableInfo));
                return;
            }
            case 7: {
                // Removes the bottom sheet if it is shown, otherwise adds it.
                final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Fragment bottomSheet = fragmentManager.findFragmentByTag("MusicBarBottomSheet");

                if (bottomSheet != null) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(bottomSheet);
                    // The commit runs synchronously, so a second run of mode 7 right after this
                    // one finds the fragment by its tag. It also commits after the activity's
                    // state is saved, and then the change is not kept in that state.
                    ft.commitNowAllowingStateLoss();
                } else {
                    bottomSheet = new MediaPlayerFragment();
                    // When fragment is recreated, these args can be used.
                    bottomSheet.setArguments(new Bundle());
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // Container id 0 adds the fragment without placing it in a view container.
                    ft.add(0, bottomSheet, "MusicBarBottomSheet");
                    ft.commitNowAllowingStateLoss();
                }
                return;
            }
            // Blocks the calling thread on a read-only query outside a transaction. The Integer
            // result, the activity and the library root id then build the folder that is opened.
            default:
                // Navigate UI to go this folder.
                LibraryViewModel.openFolder(activity,
                        PodcastListViewModel.allPodcasts(
                                (Integer) DBUtil.performBlocking(
                                        AppDatabase.instance.playlistToGoogleDriveFileDao().database,
                                        true, false, new MusicDbQueryFunction(22)),
                                activity, LibraryRoots.rootId()),
                        true);
                return;
        }
    }
}
