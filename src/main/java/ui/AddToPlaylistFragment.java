/*
 * Shows a bottom-sheet list of playlists for the item passed under the "entity" argument. The name
 * list, playlist list and adapter start empty. LoadPlaylistsTask fills them on the scheduled pool,
 * and PlaylistItemClickListener receives those same list instances so it can resolve a tapped
 * position against them.
 */
package ui;

import android.content.Context;
import android.os.Parcelable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;

import app.drive.util.ThreadPools;

public class AddToPlaylistFragment<T extends DriveItem & Parcelable> extends BottomSheetListDialog {
    @Override
    public final ListView createListView(Context context) {
        ListView listView = new ListView(context);
        listView.setDivider(null);
        ArrayList playlistNames = new ArrayList();
        ArrayList playlists = new ArrayList();
        DriveItem entity = (DriveItem) requireArguments().getParcelable("entity");
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_activated_1, playlistNames);
        // The trailing "..." sets the create entry apart from playlist names, and this one string
        // goes to both the loader and the click listener.
        String createLabel = context.getString(R.string.create_playlist_title) + "...";
        ThreadPools.scheduledPool.execute(new LoadPlaylistsTask(this, entity, playlistNames, playlists, createLabel, arrayAdapter));
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new PlaylistItemClickListener(this, createLabel, playlistNames, entity, playlists));
        return listView;
    }

    @Override
    public final int getIconRes() {
        return android.R.drawable.ic_input_add;
    }

    @Override
    public final String getTitle(Context context) {
        return context.getString(R.string.add_to_playlist);
    }
}
