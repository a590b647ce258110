/*
 * Binds a radio station to either a list row or a carousel tile. The constructor decides which
 * view takes clicks and sizes carousel tiles, while bind fills the name, subtitle and tooltip and
 * then schedules IndexedTask 15 for this holder on the background executor.
 */
package ui;

import androidx.appcompat.widget.TooltipCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.RadioStationItem;

import listeners.ClickAction;
import prefs.Drawables;
import tasks.IndexedTask;
import util.AppExecutors;
import util.StringUtil;
import app.drive.util.UiUtils;
import androidx.fragment.app.FragmentActivity;

public final class RadioStationViewHolder extends EntityViewHolder {
    public final FragmentActivity activity;
    public final TextView nameView;
    public final TextView countView;
    public final ImageView coverArt;
    /**
     * The station last bound, null until the first bind; used to skip rebinding the same object.
     */
    public RadioStationItem station;

    public RadioStationViewHolder(FragmentActivity activity, View view, boolean inList) {
        super(view);
        this.activity = activity;
        this.nameView = (TextView) view.findViewById(R.id.file_name);
        this.countView = (TextView) view.findViewById(R.id.num_items);
        this.coverArt = (ImageView) view.findViewById(R.id.cover_art);
        // In a list the whole row takes clicks through ClickAction 7, and the return skips all
        // carousel sizing.
        if (inList) {
            view.setClickable(true);
            view.setOnClickListener(new ClickAction(7, this));
            return;
        }
        // In a carousel only the cover art reacts to clicks.
        view.getLayoutParams().width = activity.getResources().getDimensionPixelSize(R.dimen.carousel_photo_width);
        int dimensionPixelSize = activity.getResources().getDimensionPixelSize(R.dimen.carousel_height);
        ImageView imageView = this.coverArt;
        // The cover becomes a square whose side is carousel_height in pixels; a height of 120 px,
        // for example, gives a 120 by 120 cover.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize));
        imageView.setClickable(true);
        imageView.setOnClickListener(new ClickAction(7, this));
    }

    @Override
    public final void bind(DriveItem item, LibraryItem parent) {
        RadioStationItem radioStationItem = (RadioStationItem) item;
        // The identity check skips work when the same object is bound again, while a different but
        // equal station object is still rebound in full.
        if (this.station == radioStationItem) {
            return;
        }
        this.station = radioStationItem;
        String name = StringUtil.clean(radioStationItem.name);
        TextView textView = this.nameView;
        textView.setText(name);
        TextView textView2 = this.countView;
        FragmentActivity fragmentActivity = this.activity;
        UiUtils.setText(textView2, radioStationItem.getSubtitle(fragmentActivity));
        String coverName = StringUtil.clean(radioStationItem.name);
        ImageView imageView = this.coverArt;
        TooltipCompat.setTooltipText(imageView, coverName);
        Drawables.get(fragmentActivity, R.drawable.ic_baseline_radio, true);
        // The background task is scheduled after the text fields are set, so the name and subtitle
        // show without waiting on it.
        AppExecutors.background.execute(new IndexedTask(15, this));
    }
}
