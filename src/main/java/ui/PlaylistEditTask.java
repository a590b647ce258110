/*
 * Performs one of three playlist edits chosen by taskId, each reading the activity from owner, the
 * item from target and the playlist entity from extra. Edit 0 confirms an addition with a snackbar
 * and closes the chooser. Edits 4 and 6 remove a playlist view model or a media file from the
 * playlist named by extra's playlistId, and show a toast only when the removal reports success.
 */
package ui;

import androidx.fragment.app.FragmentActivity;

import app.database.PlaylistEntity;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.drive.util.UiUtils;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;


/**
 * Playlist edits started from menus and dialogs (tasks 0, 4 and 6 of DispatchTask, which stays
 * out of the build): 0 confirms an item added to a playlist and closes the chooser, 4 removes a
 * playlist entry, 6 removes a media file from a playlist.
 */
public final class PlaylistEditTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object owner;
    public final Object extra;

    public PlaylistEditTask(Object target, Object owner, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.owner = owner;
        this.extra = extra;
    }

    /**
     * Java picks this constructor over the general one whenever the first argument is typed as
     * FragmentActivity. It stores that activity in owner and the second argument in target, which
     * is the field layout run reads.
     */
    public PlaylistEditTask(FragmentActivity activity, Object target, Object extra, int taskId) {
        this.taskId = taskId;
        this.owner = activity;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                AddToPlaylistFragment addToPlaylistFragment = (AddToPlaylistFragment) this.target;
                UiUtils.showAddedToPlaylistSnackbar((FragmentActivity) this.owner, (PlaylistEntity) this.extra);
                // Allowing state loss keeps the dismissal from throwing if the activity has
                // already saved its state.
                addToPlaylistFragment.dismissAllowingStateLoss();
                break;
            case 4:
                FragmentActivity activity3 = (FragmentActivity) this.owner;
                PlaylistViewModel playlistViewModel = (PlaylistViewModel) this.target;
                // remove returns whether the entry was removed; on false no toast is shown.
                if (PlaylistToGoogleDriveFileEntity.remove(((PlaylistEntity) this.extra).playlistId, playlistViewModel)) {
                    UiUtils.showToast(activity3, R.string.removed_from_playlist);
                }
                break;
            case 6:
                FragmentActivity activity4 = (FragmentActivity) this.owner;
                MediaFileViewModel mediaFileViewModel = (MediaFileViewModel) this.target;
                // Same rule as edit 4, but the entry is a media file view model.
                if (PlaylistToGoogleDriveFileEntity.remove(((PlaylistEntity) this.extra).playlistId, mediaFileViewModel)) {
                    UiUtils.showToast(activity4, R.string.removed_from_playlist);
                }
                break;
        }
    }
}
