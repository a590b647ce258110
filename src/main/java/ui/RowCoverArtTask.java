package ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.core.util.Pair;

import app.artwork.Artwork;
import app.drive.util.UiUtils;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

/**
 * Loads and shows the cover art of a list row, queued by RowBindTask once the row still shows the
 * item it was bound to (tasks 14, 16, 25 and 28 of PairTask, a shrinker-merged class that is not in
 * the build). Tasks 14, 25 and 28 run on the CPU pool: they load the artwork there and post the
 * view update to the UI thread, where it is dropped if the row was rebound meanwhile. Task 16 runs
 * on the UI thread with a Drive folder and the artwork that RowBindTask already loaded for it, and
 * is dropped in the same way.
 */
public final class RowCoverArtTask implements Runnable {
    public final Object holder;
    public final int taskId;
    public final Object payload;

    public RowCoverArtTask(Object holder, int taskId, Object payload) {
        this.holder = holder;
        this.taskId = taskId;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 14: {
                ChipViewHolder chipRow = (ChipViewHolder) holder;
                LibraryItem item = (LibraryItem) payload;
                Artwork artwork = item.loadSongs(chipRow.context);
                // getBitmap may block, which is fine here on the pool. Without a bitmap the chip
                // keeps its icon hidden, as bind left it.
                Bitmap bitmap = artwork == null ? null : artwork.getBitmap();
                if (bitmap == null) {
                    return;
                }
                UiUtils.runOnUiThreadSafely(chipRow.context, () -> {
                    if (!item.isSameFile(chipRow.currentEntity)) {
                        return;
                    }
                    chipRow.filterHelper = artwork;
                    chipRow.chip.setChipIcon(new BitmapDrawable(chipRow.chip.getResources(), bitmap));
                    chipRow.chip.setChipIconVisible(true);
                });
                return;
            }
            case 16: {
                FileItemViewHolder folderRow = (FileItemViewHolder) holder;
                Pair<DriveFolderViewModel, Artwork> folderArt = (Pair<DriveFolderViewModel, Artwork>) payload;
                if (!folderArt.first.isSameFile(folderRow.boundItem)) {
                    return;
                }
                Artwork artwork = folderArt.second;
                // A null artwork (listing failed) shows the folder icon.
                Artwork.load(folderRow.coverArt, artwork, R.drawable.ic_folder_24px);
                folderRow.coverArt.setVisibility(View.VISIBLE);
                return;
            }
            case 25: {
                FolderViewHolder playlistRow = (FolderViewHolder) holder;
                PlaylistViewModel playlist = (PlaylistViewModel) payload;
                Artwork artwork = playlist.loadSongs(playlistRow.activity);
                UiUtils.runOnUiThreadSafely(playlistRow.activity, () -> {
                    if (!playlist.isSameFile(playlistRow.playlist)) {
                        return;
                    }
                    playlistRow.artwork = artwork;
                    Artwork.load(playlistRow.coverArtView, artwork, R.drawable.ic_library_music);
                    playlistRow.coverArtView.setVisibility(View.VISIBLE);
                });
                return;
            }
            case 28: {
                PodcastViewHolder podcastRow = (PodcastViewHolder) holder;
                PodcastListViewModel podcast = (PodcastListViewModel) payload;
                Artwork artwork = podcast.loadSongs(podcastRow.context);
                UiUtils.runOnUiThreadSafely(podcastRow.context, () -> {
                    if (!podcast.isSameFile(podcastRow.entity)) {
                        return;
                    }
                    podcastRow.loader = artwork;
                    Artwork.load(podcastRow.coverArt, artwork, R.drawable.baseline_podcasts_24);
                    podcastRow.coverArt.setVisibility(View.VISIBLE);
                });
                return;
            }
        }
    }
}
