/*
 * Shows a bottom-sheet list of options for a podcast entity passed in the arguments under
 * "entity". createListView builds an empty options list and an adapter, and routes item clicks
 * through DialogItemClickListener with that same list. The list is filled later by an
 * EntityOptionsLoader on the scheduled pool. getTitle reads the same argument to get the podcast's
 * title.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import java.util.ArrayList;

import adapters.OptionsAdapter;
import mediabrowser.EntityOptionsLoader;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import androidx.fragment.app.FragmentActivity;

public class EntityListFragment extends BottomSheetListDialog {
    @Override
    public final ListView createListView(Context context) {
        Bundle arguments = getArguments();
        Handler mainThreadHandler = UiUtils.mainHandler;
        // When there are no arguments, podcast is null and is passed to the loader unchanged.
        PodcastListViewModel podcast = (PodcastListViewModel) (arguments == null
                ? null : androidx.core.os.BundleCompat.getParcelable(arguments, "entity", PodcastListViewModel.class));
        FragmentActivity activity = requireActivity();
        // The adapter, the click listener and the loader all share this one ArrayList, so the
        // options the loader adds are the ones clicks are matched against.
        ArrayList options = new ArrayList<>();
        OptionsAdapter adapter = new OptionsAdapter(R.layout.abc_activity_chooser_view_list_item,
                activity, options);
        ListView quickActionList = new ListView(activity);
        quickActionList.setDivider(null);
        quickActionList.setAdapter(adapter);
        quickActionList.setOnItemClickListener(new DialogItemClickListener(this, options, 2));

        ThreadPools.scheduledPool.execute(new EntityOptionsLoader(this, activity, podcast, options, adapter, 7));
        return quickActionList;
    }

    @Override
    public final String getTitle(Context context) {
        Bundle arguments = getArguments();
        Handler mainThreadHandler = UiUtils.mainHandler;
        PodcastListViewModel podcast = (PodcastListViewModel) (arguments == null ? null
                : androidx.core.os.BundleCompat.getParcelable(arguments, "entity", PodcastListViewModel.class));
        // This line requires the "entity" argument; without it podcast is null and the line throws
        // NullPointerException.
        return podcast.podcastTitle;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.baseline_podcasts_24;
    }
}
