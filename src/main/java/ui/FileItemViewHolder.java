/*
 * Binds one Drive folder row of a list. The constructor finds the row's views and attaches click
 * and long-click listeners that receive this holder. bind fills in the folder name, the synced
 * marker, the song count and bold styling for the current root. Cover art starts hidden and is
 * handled by a RowBindTask scheduled on the shared pool 200 ms after each bind. boundItem records
 * the folder of the latest bind.
 */
package ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.TimeUnit;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import app.playback.DispatchingClickListener;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

public final class FileItemViewHolder extends BaseItemViewHolder {
    public final FragmentActivity host;
    public final View syncedView;
    public final ImageView coverArt;
    public final TextView fileNameView;
    public final TextView numItemsView;
    public DriveFolderViewModel boundItem;

    public FileItemViewHolder(FragmentActivity host, View itemView) {
        super(itemView);
        this.host = host;
        coverArt = itemView.findViewById(R.id.cover_art);
        fileNameView = itemView.findViewById(R.id.file_name);
        numItemsView = itemView.findViewById(R.id.num_items);
        syncedView = itemView.findViewById(R.id.synced);

        itemView.setClickable(true);
        // Both listeners get this holder, with tags 3 and 1, so they can reach the holder's public
        // fields such as boundItem.
        itemView.setOnClickListener(new DispatchingClickListener(3, this));
        itemView.setOnLongClickListener(new EntityLongClickListener(this, 1));
    }

    @Override
    public final void bind(DriveItem driveItem, LibraryItem parentFile) {
        // bind assumes a DriveFolderViewModel, so any other DriveItem type fails here with
        // ClassCastException.
        DriveFolderViewModel driveFolder = (DriveFolderViewModel) driveItem;
        this.boundItem = driveFolder;
        final String msg = driveFolder.getName();
        fileNameView.setText(msg);

        final boolean isSynced = driveFolder.hasSynced();
        UiUtils.setViewVisibility(syncedView, isSynced);

        // By default, we don't show a cover art.
        // Later we dispatch a task to the thread pool.
        coverArt.setVisibility(View.INVISIBLE);

        // The count line is visible only for a positive songCount. For example, 12 fills the
        // num_songs_and_sub_folders string with 12. For 0 the line is hidden and its previous text
        // is left unchanged.
        final boolean hasChildren = driveFolder.songCount > 0;
        final TextView numItems = numItemsView;
        UiUtils.setViewVisibility(numItems, hasChildren);
        if (driveFolder.songCount > 0) {
            final int id = R.string.num_songs_and_sub_folders;
            final String text = numItems.getContext()
                    .getString(id, driveFolder.songCount);
            numItems.setText(text);
        }

        final boolean isRoot = driveFolder.isCurrentRoot();
        // The typeface is set in both cases, so a reused view never keeps bold text from an
        // earlier root row.
        fileNameView.setTypeface(isRoot ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        numItems.setTypeface(isRoot ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        boolean isPlaying = false;
        UiUtils.setControlBackground(itemView, isPlaying);

        // The task starts 200 ms later on the scheduled pool, off the calling thread. It captures
        // the folder bound now, which can differ from boundItem if the holder is rebound before it
        // runs.
        Runnable main = new RowBindTask(this, driveFolder, coverArt.getContext(), 5);
        ThreadPools.scheduledPool.schedule(main, 200, TimeUnit.MILLISECONDS);
    }
}
