/*
 * Binds a podcast entity into either a list row or a carousel tile. Without text, the constructor
 * sizes only the cover art to the carousel dimensions and gives it the click handlers; with text,
 * the whole row takes them. bind stores the entity and fills in the title, subtitle and count
 * text. For the all-podcasts entry it shows the last sync time instead. It then hides the cover
 * and schedules a RowBindTask 200 ms later on the scheduled pool.
 */
package ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import app.playback.DispatchingClickListener;
import app.artwork.Artwork;
import androidx.appcompat.widget.TooltipCompat;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import androidx.fragment.app.FragmentActivity;

public final class PodcastViewHolder extends BaseItemViewHolder {
    public final ImageView coverArt;
    public Artwork loader;
    public PodcastListViewModel entity;
    public final TextView fileName;
    public final TextView numItems;
    public final TextView artistName;
    public final View artistNameIcon;
    public final ImageView synced;
    public final FragmentActivity context;

    public PodcastViewHolder(FragmentActivity context, View view, boolean showTextInCarousel) {
        super(view);
        this.context = context;
        fileName = view.findViewById(R.id.file_name);
        numItems = view.findViewById(R.id.num_items);
        coverArt = view.findViewById(R.id.cover_art);
        artistName = view.findViewById(R.id.artist_name);
        artistNameIcon = view.findViewById(R.id.artist_name_icon);
        synced = view.findViewById(R.id.synced);
        // The icon is set once here; bind only switches its visibility.
        synced.setImageResource(R.drawable.baseline_podcasts_24);
        View viewExceptCoverArt = view.findViewById(R.id.view_except_cover_art);
        // When showTextInCarousel is false, everything except the cover art is hidden.
        UiUtils.setViewVisibility(viewExceptCoverArt, showTextInCarousel);
        if (!showTextInCarousel) {
            // This changes the width of the view's existing layout params in place, so the view
            // must already have layout params when the holder is built.
            view.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.carousel_photo_width);
            int length = context.getResources().getDimensionPixelSize(R.dimen.carousel_height);
            // The cover becomes a square whose two sides both equal carousel_height.
            coverArt.setLayoutParams(new FrameLayout.LayoutParams(length, length));
            coverArt.setClickable(true);
            coverArt.setOnClickListener(new DispatchingClickListener(6, this));
            coverArt.setOnLongClickListener(new EntityLongClickListener(this, 4));
        } else {
            view.setClickable(true);
            view.setOnClickListener(new DispatchingClickListener(6, this));
            view.setOnLongClickListener(new EntityLongClickListener(this, 4));
        }
    }

    @Override
    public final void bind(DriveItem item, LibraryItem libraryItem) {
        // The item must be a PodcastListViewModel, or this cast throws ClassCastException.
        entity = (PodcastListViewModel) item;
        fileName.setText(entity.podcastTitle);
        String subtitle = entity.subtitle;
        UiUtils.setTextOrHide(artistName, subtitle);
        UiUtils.setViewVisibility(artistNameIcon, !TextUtils.isEmpty(subtitle));
        // The item count is hidden when the entity reports zero media files.
        UiUtils.setViewVisibility(numItems, entity.numMediaFiles.get() > 0);
        UiUtils.setViewVisibility(synced, !entity.isAllPodcasts());
        // Setup the artwork
        TooltipCompat.setTooltipText(coverArt, entity.podcastTitle);
        // The all-podcasts entry uses num_podcasts and every other entity uses
        // num_episodes_in_podcast; either way the count is formatted into the string, for example
        // 5 episodes.
        String numText = entity.isAllPodcasts() ? this.itemView.getContext().getString(R.string.num_podcasts, entity.numMediaFiles.get()) :
                this.itemView.getContext().getString(R.string.num_episodes_in_podcast, entity.numMediaFiles.get());
        // This block overrides the subtitle handling above: artistName shows the last sync time
        // only if that text is non-empty, and the icon is always hidden.
        if (entity.isAllPodcasts()) {
            String time = entity.getLastSyncTime(artistName.getContext());
            UiUtils.setViewVisibility(artistName, !TextUtils.isEmpty(time));
            artistName.setText(time);
            UiUtils.setViewVisibility(artistNameIcon, false);
        }
        numItems.setText(numText);
        // INVISIBLE rather than GONE keeps the cover's space in the layout while the delayed task
        // is pending.
        coverArt.setVisibility(View.INVISIBLE);
        Context context = coverArt.getContext();
        // Each bind schedules its own task with the entity current at that moment; nothing here
        // cancels a task left from an earlier bind.
        ThreadPools.scheduledPool.schedule(new RowBindTask(this, entity, context, 10), 200, TimeUnit.MILLISECONDS);
    }
}
