/*
 * Runs one of several song-row tasks against a SongViewHolder, chosen by the kind code given at
 * construction, so one Runnable class can be posted for each task. Kind 0 updates the cache status
 * and loads local cover art, kind 1 toggles the download, kind 2 refreshes the reorder controls,
 * and any other value hides suggestions.
 */
package ui;

import java.io.IOException;

import app.artwork.Artwork;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import app.drive.util.DriveUtils;

public final class ActionRunnable implements Runnable {
  public final int kind;
  public final SongViewHolder owner;

  public ActionRunnable(SongViewHolder owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0 -> {
        SongViewHolder songViewHolder = owner;
        songViewHolder.updateCacheStatus(songViewHolder.item, true);
        MediaFileViewModel currentItem = songViewHolder.item;
        Artwork artwork;
        try {
          // A failed artwork lookup is handled like missing artwork: loadArtwork is not called, so
          // the row keeps its current image.
          artwork = currentItem.getLocalArtwork(songViewHolder.lifecycleOwner); // Get cover art.
        } catch (IOException ex) {
          ex.toString();
          artwork = null;
        }
        if (artwork != null) {
          songViewHolder.loadArtwork(artwork);
        }
      }
      case 1 -> {
        SongViewHolder songViewHolder = owner;
        boolean currentlyDownloading = songViewHolder.item.isDownloading();
        MediaFileViewModel entity = songViewHolder.item;
        // A tap during a running download cancels it; otherwise the download starts through
        // EntityMenuDialog.downloadFile, which turns failures into toasts.
        if (currentlyDownloading) {
          String fileName = entity.fileName;
          DriveUtils.cancelDownload(entity);
        } else {
          String fileName = entity.fileName;
          EntityMenuDialog.downloadFile(songViewHolder.lifecycleOwner, entity);
        }
      }
      case 2 -> owner.updateReorderControls();
      default -> owner.hideSuggestions();
    }
  }
}
