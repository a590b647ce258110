/*
 * Shows a bottom sheet for the playlist in the "entity" argument, titled with the playlist name.
 * The ListView starts with an empty list and adapter. An EntityOptionsLoader on the shared pool
 * fills them, and item clicks go through DialogItemClickListener type 4.
 */
package ui;

import android.content.Context;
import android.widget.ListView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;

import app.drive.util.ThreadPools;
import adapters.OptionsAdapter;
import mediabrowser.EntityOptionsLoader;
import androidx.fragment.app.FragmentActivity;

public class QueueFragment extends BottomSheetListDialog {
    @Override
    @NonNull
    public ListView createListView(@NonNull Context context) {
        PlaylistViewModel entity = getArguments().getParcelable("entity");
        // One list instance is shared by the adapter, the click listener and the loader, so a
        // clicked row's index points to the entry the loader added there.
        ArrayList<ListOption> list = new ArrayList<>();

        OptionsAdapter adapter = new OptionsAdapter(
                R.layout.abc_activity_chooser_view_list_item, context, list);
        ListView listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DialogItemClickListener(this, list, 4));
        FragmentActivity activity = getActivity();
        // Loads the entries in the background.
        ThreadPools.scheduledPool.execute(
                new EntityOptionsLoader(this, activity, entity, list, adapter, 8));
        return listView;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_queue_music;
    }

    @NonNull
    @Override
    public String getTitle(@NonNull Context context) {
        return getArguments().<PlaylistViewModel>getParcelable("entity").mPlaylistName;
    }
}
