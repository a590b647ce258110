/*
 * View holder for a carousel row: a title plus a horizontal list whose MediaListAdapter is created
 * once per holder and is given a new BrowseState on every bind.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;
import app.localmedia.PermissionChecker;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.BrowseState;
import net.renvetix.androidmusicplayer.viewmodel.CarouselItem;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import app.drive.util.UiUtils;

public final class CarouselViewHolder extends BaseItemViewHolder {
    public final TextView titleView;
    public final MediaListAdapter carouselAdapter;

    public CarouselViewHolder(
            FragmentActivity activity,
            PermissionChecker permissionChecker,
            View view) {
        super(view);
        titleView = view.findViewById(R.id.carousel_title);
        RecyclerView recyclerView = view.findViewById(R.id.carousel_recycler_view);
        // A horizontal, non-reversed layout, so items scroll sideways inside the vertical parent
        // list.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        carouselAdapter = new MediaListAdapter(activity, permissionChecker, false, 0);
        recyclerView.setAdapter(carouselAdapter);
    }

    @Override
    public final void bind(DriveItem item, LibraryItem parent) {
        CarouselItem carouselItem = (CarouselItem) item;
        Context context = itemView.getContext();
        // The item's index is used as a string resource id; setTextOrHide then sets the title
        // view's text and visibility from the result.
        CharSequence titleText = context.getText(carouselItem.index);
        TextView titleView = this.titleView;
        UiUtils.setTextOrHide(titleView, titleText);

        Children children = carouselItem.entities;
        titleView.getText();
        children.flatten().size();
        // Pairing the parent with the children lets the nested adapter apply the new state as a
        // diff against what it holds.
        BrowseState state = new BrowseState(parent, children);
        carouselAdapter.applyDiff(state);
    }
}
