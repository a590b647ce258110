package ui.diff;

import java.util.List;

import net.renvetix.androidmusicplayer.viewmodel.DriveItem;

/**
 * Compares the adapter's old and new item lists. Items are the same when they name the same
 * file; their contents are the same when all their fields are equal.
 */
public final class ItemDiffCallback {
    public final List oldItems;
    public final List newItems;

    public ItemDiffCallback(List oldItems, List newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    public int getOldListSize() {
        return this.oldItems.size();
    }

    public int getNewListSize() {
        return this.newItems.size();
    }

    // Whether old item x and new item y are the same file
    public boolean p(int oldPosition, int newPosition) {
        return ((DriveItem) this.oldItems.get(oldPosition)).isSameFile((DriveItem) this.newItems.get(newPosition));
    }

    // Whether old item x and new item y also have equal contents
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return this.oldItems.get(oldPosition).equals(this.newItems.get(newPosition));
    }
}
