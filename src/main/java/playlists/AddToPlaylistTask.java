package playlists;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.database.PlaylistEntity;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.drive.util.UiUtils;
import app.event.EventTask;
import logging.AppLog;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import ui.AddToPlaylistFragment;
import ui.PlaylistEditTask;

/**
 * A tap in the "add to playlist" sheet, run off the UI thread. The "create playlist" row opens the
 * create-playlist dialog (EventTask 13); a playlist that already holds the item only says so
 * (EventTask 12); otherwise the item is added and the added-to-playlist snackbar shown
 * (DispatchTask 0).
 */
public final class AddToPlaylistTask implements Runnable {
    public final AddToPlaylistFragment fragment;
    public final String createLabel;
    public final ArrayList playlistNames;
    public final int position;
    public final DriveItem entity;
    public final ArrayList playlists;

    public AddToPlaylistTask(AddToPlaylistFragment fragment, String createLabel, ArrayList playlistNames,
                             int position, DriveItem entity, ArrayList playlists) {
        this.fragment = fragment;
        this.createLabel = createLabel;
        this.playlistNames = playlistNames;
        this.position = position;
        this.entity = entity;
        this.playlists = playlists;
    }

    @Override
    public final void run() {
        if (position < 0 || position >= playlistNames.size()) {
            return;
        }
        if (createLabel.equals(playlistNames.get(position))) {
            UiUtils.postToMainThread(new EventTask(fragment, 13, entity));
            return;
        }
        PlaylistEntity playlist = (PlaylistEntity) playlists.get(position);
        if (PlaylistToGoogleDriveFileEntity.contains(playlist.playlistId, entity)) {
            UiUtils.postToMainThread(new EventTask(fragment, 12, playlist));
            return;
        }
        if (PlaylistToGoogleDriveFileEntity.add(playlist.playlistId, entity) != 1) {
            AppLog.warn("Failed to add %s to playlist %s", entity.fileId, playlist.playlistId);
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        UiUtils.postToMainThread(new PlaylistEditTask(fragment, activity, playlist, 0));
    }
}
