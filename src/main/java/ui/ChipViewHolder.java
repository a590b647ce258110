/*
 * Binds a library item to a Material chip that shows the item's name, with the chip icon hidden. A
 * RowBindTask is scheduled on the shared scheduled pool 200 ms later for the item and chip
 * context. Taps go to a DispatchingClickListener. Long presses go to EntityLongClickListener type
 * 0, which reads currentEntity, so the holder must be bound before a long press does anything.
 */
package ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.chip.Chip;

import java.util.concurrent.TimeUnit;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;

import app.artwork.Artwork;
import app.drive.util.ThreadPools;
import app.playback.DispatchingClickListener;
import app.views.ChipTarget;
import androidx.fragment.app.FragmentActivity;

public final class ChipViewHolder extends BaseItemViewHolder {
    public final Chip chip;
    public final FragmentActivity context;
    public @Nullable Artwork filterHelper;
    /**
     * Set by bind and null before the first bind; the type-0 long-click handler returns early
     * while it is null.
     */
    @Nullable public LibraryItem currentEntity;
    /** Handle on the chip's icon loads: cancel() drops those still in flight. */
    public final ChipTarget pendingLoad;

    public ChipViewHolder(@NonNull FragmentActivity context, @NonNull View itemView) {
        super(itemView);
        this.chip = itemView.findViewById(R.id.chip);
        this.chip.setClickable(true);
        this.chip.setOnClickListener(new DispatchingClickListener(2, this));
        this.chip.setOnLongClickListener(new EntityLongClickListener(this, 0));
        this.context = context;
        this.pendingLoad = new ChipTarget(19, chip);
    }

    @Override
    public void bind(@NonNull DriveItem item, @Nullable LibraryItem librarySection) {
        LibraryItem libraryItem = (LibraryItem) item;
        this.currentEntity = libraryItem;
        chip.setText(libraryItem.getName());
        // The icon stays hidden until the delayed task runs, so a recycled chip does not keep the
        // previous item's icon in the meantime.
        chip.setChipIconVisible(false);
        Context context = chip.getContext();
        // The task receives this holder, the item and the chip's context, and starts 200 ms after
        // binding instead of at once.
        ThreadPools.scheduledPool.schedule(new RowBindTask(this, libraryItem, context, 2), 200, TimeUnit.MILLISECONDS);
    }
}
