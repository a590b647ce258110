/*
 * Binds an artist, stored as a PlaylistViewModel, to a folder_row view in one of two layouts
 * chosen once in the constructor. With text, the whole row takes clicks and shows the name and
 * song count. Without text, the row is resized to a fixed width, the cover becomes a fixed square,
 * and only the cover takes clicks. bind keeps the bound item in currentItem and fills in the name,
 * the tooltip and the count.
 */
package ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.FragmentActivity;

import app.drive.util.UiUtils;
import app.playback.DispatchingClickListener;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;

/**
 * Row holder for an artist (view type 6) on folder_row. A click opens the artist through
 * DispatchingClickListener kind 7. Without text the row is a carousel tile, as in PodcastViewHolder.
 */
public final class CarouselItemHolder extends BaseItemViewHolder {
    public PlaylistViewModel currentItem;
    public final FragmentActivity activity;
    public final TextView fileNameView;
    public final TextView numItemsView;
    public final ImageView coverArtView;

    public CarouselItemHolder(FragmentActivity activity, View itemView, boolean showText) {
        super(itemView);
        this.activity = activity;
        fileNameView = itemView.findViewById(R.id.file_name);
        numItemsView = itemView.findViewById(R.id.num_items);
        coverArtView = itemView.findViewById(R.id.cover_art);
        // The synced marker is hidden for every artist row in both layouts, and bind never shows
        // it again.
        itemView.findViewById(R.id.synced).setVisibility(View.GONE);
        // bind never changes the cover image, so the person icon set here stays for the life of
        // the holder.
        coverArtView.setImageResource(R.drawable.ic_person);
        UiUtils.setViewVisibility(itemView.findViewById(R.id.view_except_cover_art), showText);
        View clickTarget = itemView;
        if (!showText) {
            // getLayoutParams is null for a view inflated without a parent, so this layout needs
            // the row inflated with its parent.
            itemView.getLayoutParams().width = activity.getResources().getDimensionPixelSize(R.dimen.carousel_photo_width);
            int length = activity.getResources().getDimensionPixelSize(R.dimen.carousel_height);
            // The new FrameLayout params replace the cover's old ones, so any margins or gravity
            // from the layout file are lost.
            coverArtView.setLayoutParams(new FrameLayout.LayoutParams(length, length));
            // In the tile layout the text part is hidden, so only the cover can be tapped.
            clickTarget = coverArtView;
        }
        clickTarget.setClickable(true);
        clickTarget.setOnClickListener(new DispatchingClickListener(7, this));
    }

    @Override
    public final void bind(DriveItem item, LibraryItem currentFolder) {
        // Only PlaylistViewModel items may reach this holder; any other DriveItem throws
        // ClassCastException here.
        currentItem = (PlaylistViewModel) item;
        fileNameView.setText(currentItem.mPlaylistName);
        // The tooltip shows the name on the cover, which matters most in the tile layout, where
        // the name text is hidden.
        TooltipCompat.setTooltipText(coverArtView, currentItem.mPlaylistName);
        // A count of 0 hides the line; 12 shows it, formatted through num_songs. The text is set
        // either way.
        UiUtils.setViewVisibility(numItemsView, currentItem.songCount > 0);
        numItemsView.setText(itemView.getContext().getString(R.string.num_songs, currentItem.songCount));
    }
}
