/*
 * A bottom-sheet list dialog that shows the options for one folder entity, read from the "entity"
 * argument, which must hold a DriveFolderViewModel. The title is the folder's name. The list
 * starts empty. An EntityOptionsLoader on the scheduled pool receives the same dataList and
 * adapter that the view shows. The item click listener reads that same list.
 */
package ui;

import android.content.Context;
import android.os.Parcelable;
import android.widget.ListView;

import java.util.ArrayList;

import adapters.OptionsAdapter;
import mediabrowser.EntityOptionsLoader;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import app.drive.util.ThreadPools;
import androidx.fragment.app.FragmentActivity;

public class ChooserListFragment extends BottomSheetListDialog {
  @Override
  public final String getTitle(Context context) {
    Parcelable parcelable = getArguments().getParcelable("entity");
    return ((DriveFolderViewModel) parcelable).getName();
  }

  @Override
  public final ListView createListView(Context context) {
    DriveFolderViewModel entity = (DriveFolderViewModel) getArguments().getParcelable("entity");
    ArrayList dataList = new ArrayList<>();
    OptionsAdapter arrayAdapter =
            new OptionsAdapter(net.renvetix.androidmusicplayer.R.layout.abc_activity_chooser_view_list_item,
                    context, dataList);

    ListView listView = new ListView(context);
    listView.setDivider(null);
    listView.setAdapter(arrayAdapter);
    listView.setOnItemClickListener(new DialogItemClickListener(this, dataList, 0));

    FragmentActivity activity = getActivity();
    // The loader gets the shared list and adapter, so the list view is returned before any options
    // have been loaded into it.
    ThreadPools.scheduledPool.execute(new EntityOptionsLoader(this, activity, entity, dataList, arrayAdapter, 6));
    return listView;
  }

  @Override
  public final int getIconRes() {
    return android.R.drawable.ic_dialog_info;
  }
}
