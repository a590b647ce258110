/*
 * Creates a playlist from the dialog's trimmed name and adds the dialog's item to it unless the
 * item is already there. It reports either outcome with a toast and then closes the dialog. The
 * database calls block, so it runs off the main thread and sends every UI step to the main thread.
 */
package ui;

import androidx.fragment.app.FragmentActivity;

import app.database.PlaylistEntity;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.drive.util.UiUtils;
import app.podcast.ToastTask;
import ui.DialogDismissTask;

import net.renvetix.androidmusicplayer.viewmodel.DriveItem;

/**
 * Creates the playlist named in the create-playlist dialog and adds the dialog's item to it, off
 * the UI thread (task 3 of DispatchTask, which stays out of the build).
 */
public final class PlaylistCreateTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object owner;
    public final Object extra;

    public PlaylistCreateTask(Object target, Object owner, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void run() {
        CreatePlaylistDialogFragment createPlaylistDialogFragment = (CreatePlaylistDialogFragment) this.target;
        FragmentActivity activity2 = (FragmentActivity) this.owner;
        DriveItem driveItem = (DriveItem) this.extra;
        // The name is trimmed first, so "  Road trip " becomes "Road trip".
        PlaylistEntity playlist = CreatePlaylistDialogFragment.createPlaylist(activity2, createPlaylistDialogFragment.nameEditText.getText().toString().trim());
        if (PlaylistToGoogleDriveFileEntity.contains(playlist.playlistId, driveItem)) {
            // An item already in the playlist is not added again; only the toast of kind 1 is
            // posted.
            UiUtils.postToMainThread(new ToastTask(activity2, playlist, 1));
        } else {
            // The toast of kind 2 appears only when add reports exactly 1. Any other result adds
            // no message, but the dialog still closes.
            if (PlaylistToGoogleDriveFileEntity.add(playlist.playlistId, driveItem) == 1) {
                UiUtils.runOnUiThreadSafely(activity2, new ToastTask(activity2, playlist, 2));
            }
        }
        // This is reached on both branches, so the dialog closes whether or not the item was
        // added.
        UiUtils.runOnUiThreadSafely(activity2, new DialogDismissTask(createPlaylistDialogFragment));
    }
}
