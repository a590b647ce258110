/*
 * Forwards LiveData values to a SongViewHolder, and kind decides how each value is read. Kind 0
 * takes a Boolean that turns the play-count display on or off. Kind 1 takes a playlist id and
 * allows reordering only when that id is empty. Every other kind just refreshes the reorder
 * controls.
 */
package ui;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

public final class LiveDataObserver implements Observer {
  public final int kind;
  public final SongViewHolder owner;

  public LiveDataObserver(SongViewHolder owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void onChanged(Object value) {
    switch (this.kind) {
      case 0 -> {
        boolean currentPlaylistContainsMediaFile = (Boolean) value;
        owner.setShowPlayCount(currentPlaylistContainsMediaFile);
      }
      case 1 -> {
        String currentPlaylistId = (String) value;
        // TextUtils.isEmpty treats null and "" alike, so either value enables reordering while a
        // non-empty id such as "queue" disables it.
        owner.canReorder = TextUtils.isEmpty(currentPlaylistId);
        // The holder may not be bound yet; the controls are refreshed only once an item is
        // present.
        if (owner.item != null) {
          owner.updateReorderControls();
        }
      }
      default -> {
        Boolean currentPlaylistContainsMediaFile = (Boolean) value;
        owner.updateReorderControls();
      }
    }
  }
}
