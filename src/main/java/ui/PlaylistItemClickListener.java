/*
 * Handles a tap in the add-to-playlist list by running an AddToPlaylistTask on the scheduled pool
 * with the tapped position, the fragment, its entity and create label. The name and playlist lists
 * are stored by reference, so the task sees whatever the loader has put into them by tap time.
 */
package ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import net.renvetix.androidmusicplayer.viewmodel.DriveItem;

import playlists.AddToPlaylistTask;
import app.drive.util.ThreadPools;

public final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    public final AddToPlaylistFragment fragment;
    public final String createLabel;
    public final ArrayList playlistNames;
    public final DriveItem entity;
    public final ArrayList playlists;

    public PlaylistItemClickListener(AddToPlaylistFragment fragment, String createLabel, ArrayList playlistNames, DriveItem entity, ArrayList playlists) {
        this.fragment = fragment;
        this.createLabel = createLabel;
        this.playlistNames = playlistNames;
        this.entity = entity;
        this.playlists = playlists;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The click returns at once; all playlist work happens on the scheduled pool.
        ThreadPools.scheduledPool.execute(new AddToPlaylistTask(this.fragment, this.createLabel, this.playlistNames, position, this.entity, this.playlists));
    }
}
