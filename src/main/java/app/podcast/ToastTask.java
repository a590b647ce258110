/*
 * Runnable that reports the result of adding an item to a playlist, chosen by kind. Kind 1 shows a
 * toast saying the file is already in the named playlist; 0 and any other value show the
 * added-to-playlist snackbar.
 */
package app.podcast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.database.PlaylistEntity;
import app.drive.util.UiUtils;

import net.renvetix.androidmusicplayer.R;

public final class ToastTask implements Runnable {
    public final int kind;
    @NonNull
    public final FragmentActivity activity;
    @NonNull
    public final PlaylistEntity item;

    public ToastTask(@NonNull final FragmentActivity activity,
                     @NonNull final PlaylistEntity item,
                     final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                UiUtils.showAddedToPlaylistSnackbar(activity, item);
                return;
            case 1:
                UiUtils.showToast(activity, R.string.file_already_in_playlist, item.playlistName);
                return;
            // The default branch matches case 0, so an unknown kind is shown as a successful add.
            default:
                UiUtils.showAddedToPlaylistSnackbar(activity, item);
        }
    }
}
