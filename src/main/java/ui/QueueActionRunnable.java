/*
 * Makes one queue change for a song row, chosen by position. Position 0 adds the item, 1 removes
 * it, 2 moves it by +1, and any other value moves it by -1. Adding and removing refresh the row's
 * queue controls and show a toast. A move that moveInQueue reports as failed hides the view.
 */
package ui;

import android.view.View;

import app.database.PlaylistToGoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.R;
import app.drive.util.UiUtils;

public final class QueueActionRunnable implements Runnable {
  public final SongViewHolder fragment;
  public final View view;
  public final int currentPosition;

  public QueueActionRunnable(SongViewHolder fragment, View view, int currentPosition) {
    this.currentPosition = currentPosition;
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public final void run() {
    switch (this.currentPosition) {
      case 0:
        // Add to this queue list
        PlaylistToGoogleDriveFileEntity.refreshQueueList(this.fragment.item);
        fragment.updateQueueControls(this.fragment.item);
        UiUtils.showToast(this.view.getContext(), R.string.added_to_queue);
        break;
      case 1:
        // Remove from the queue list
        if (this.fragment.item != null) {
          PlaylistToGoogleDriveFileEntity.containsFileInQueue("queue",
                  this.fragment.item);
        }
        fragment.updateQueueControls(this.fragment.item);
        UiUtils.showToast(this.view.getContext(), R.string.removed_from_queue);
        break;
      case 2:
        // When moveInQueue returns false, the view passed in at construction is hidden.
        if (!this.fragment.moveInQueue(1)) {
          UiUtils.setViewVisibility(this.view, false);
        }
        break;
      default:
        if (!this.fragment.moveInQueue(-1)) {
          UiUtils.setViewVisibility(this.view, false);
        }
        break;
    }
  }
}
