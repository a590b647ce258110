package ui;

import android.widget.ArrayAdapter;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.database.PlaylistEntity;
import app.drive.util.UiUtils;
import dao.PlaylistDao;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;

/**
 * Loads the user's playlists for the "add to playlist" sheet off the UI thread. The names go to
 * playlistNames (shown by the adapter) and the rows to playlists at the same positions; the
 * "create playlist" label is the last row. The lists are filled on the main thread.
 */
public final class LoadPlaylistsTask implements Runnable {
    public final AddToPlaylistFragment fragment;
    public final DriveItem entity;
    public final ArrayList playlistNames;
    public final ArrayList playlists;
    public final String createLabel;
    public final ArrayAdapter adapter;

    public LoadPlaylistsTask(AddToPlaylistFragment fragment, DriveItem entity, ArrayList playlistNames,
                             ArrayList playlists, String createLabel, ArrayAdapter adapter) {
        this.fragment = fragment;
        this.entity = entity;
        this.playlistNames = playlistNames;
        this.playlists = playlists;
        this.createLabel = createLabel;
        this.adapter = adapter;
    }

    /** Every playlist but the play queue and the shared Drive folders list, by name. */
    public static List<PlaylistEntity> loadUserPlaylists() {
        PlaylistDao playlistDao = AppDatabase.instance.playlistDao();
        return DBUtil.performBlocking(playlistDao.db, true, false, connection -> {
            SQLiteStatement statement = connection.prepare(
                    "SELECT uid, playlist_id, playlist_name FROM PlaylistEntity WHERE playlist_id != ? AND playlist_id != ? ORDER BY playlist_name COLLATE NOCASE");
            try {
                statement.bindText(1, "queue");
                statement.bindText(2, "sharedGoogleDriveFolders");
                List<PlaylistEntity> result = new ArrayList<>();
                while (statement.step()) {
                    PlaylistEntity playlist = new PlaylistEntity();
                    playlist.uid = (int) statement.getLong(0);
                    playlist.playlistId = statement.isNull(1) ? null : statement.getText(1);
                    playlist.playlistName = statement.isNull(2) ? null : statement.getText(2);
                    result.add(playlist);
                }
                return result;
            } finally {
                statement.close();
            }
        });
    }

    @Override
    public final void run() {
        List<PlaylistEntity> loaded = loadUserPlaylists();
        ArrayList names = new ArrayList();
        for (PlaylistEntity playlist : loaded) {
            names.add(playlist.playlistName != null ? playlist.playlistName : playlist.playlistId);
        }
        names.add(createLabel);
        UiUtils.postToMainThread(() -> {
            playlists.clear();
            playlists.addAll(loaded);
            playlistNames.clear();
            playlistNames.addAll(names);
            adapter.notifyDataSetChanged();
        });
    }
}
