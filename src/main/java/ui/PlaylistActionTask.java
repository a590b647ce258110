/*
 * Runs one of two playlist menu actions chosen by taskId, with target and payload cast to the
 * types that action needs. Action 3 puts a playlist shortcut on the home screen for premium users
 * and otherwise shows the purchase prompt. Action 4 deletes a playlist by blocking on the
 * database, so it must run off the main thread, then logs the deletion and shows a toast.
 */
package ui;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import androidx.fragment.app.FragmentActivity;
import app.database.PlaylistEntity;
import core.UnpurchasedItemDialog;
import dao.PlaylistDao;
import app.database.DatabaseQueryTask;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import prefs.AppPreferences;
import androidx.room.util.DBUtil;
import app.util.DaoWriteFunction;
import app.drive.util.DriveUtils;
import app.drive.util.UiUtils;

/**
 * Playlist menu actions of the browse screen: add to home screen (3) and delete (4) (tasks 3 and 4
 * of MultiTaskRunnable, which stays out of the build).
 */
public final class PlaylistActionTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object payload;

    public PlaylistActionTask(Object target, int taskId, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Any other taskId matches no case and does nothing.
        switch (taskId) {
            case 3: {
                FragmentActivity activity = (FragmentActivity) target;
                PlaylistViewModel viewModel = (PlaylistViewModel) payload;
                if (AppPreferences.isPremium()) {
                    DriveUtils.createHomeScreenShortcut(activity, viewModel);
                } else {
                    // Users without premium get UnpurchasedItemDialog's prompt, tagged with the
                    // ADD_TO_HOME_SCREEN event, instead of the shortcut.
                    UnpurchasedItemDialog prompt = new UnpurchasedItemDialog(activity);
                    prompt.showPrompt(AnalyticsEvent.ADD_TO_HOME_SCREEN);
                }
                return;
            }

            case 4: {
                QueueFragment fragment = (QueueFragment) target;
                PlaylistViewModel viewModel = (PlaylistViewModel) payload;
                String playlistId = viewModel.mPlaylistId;
                // The playlist's rows in the playlist-to-file table are handled first, in a write
                // transaction (read-only false, in-transaction true). Only after that is the
                // playlist entity looked up and written through the playlist DAO.
                DBUtil.performBlocking(AppDatabase.instance.playlistToGoogleDriveFileDao().database, false, true,
                        new DatabaseQueryTask(playlistId, 20));
                PlaylistEntity entity = AppDatabase.instance.playlistDao().findById(playlistId);
                PlaylistDao dao = AppDatabase.instance.playlistDao();
                DBUtil.performBlocking(dao.database, false, true, new DaoWriteFunction(dao, 2, entity));
                Analytics.firebaseAnalytics.logEvent("PlaylistDeleted", null);
                // The fragment may have been detached while the blocking work ran, and getContext
                // then has no context to give, so the toast is skipped.
                if (fragment.isAdded()) {
                    UiUtils.showToast(fragment.getContext(), R.string.playlist_delete_msg, viewModel.mPlaylistName);
                }
                return;
            }
        }
    }
}
