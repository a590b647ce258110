package app.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.google.android.material.chip.Chip;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.artwork.ArtworkTarget;
import net.renvetix.androidmusicplayer.R;

/**
 * Shows artwork as the icon of a chip. cancel() drops every delivery still on its way to the chip
 * through any target made before the call, so a load that finishes after newer artwork arrived
 * cannot replace it; targets made afterwards deliver normally.
 */
public final class ChipTarget implements ArtworkTarget {
    /** The role number the caller passes; the chip is the only target kind here. */
    public final int kind;
    public final Chip chip;
    /** Per chip, how many times its loads were cancelled. */
    private static final Map<Chip, AtomicInteger> generations = new WeakHashMap<>();
    private final AtomicInteger chipGeneration;
    private final int generation;

    public ChipTarget(int kind, Chip chip) {
        this.kind = kind;
        this.chip = chip;
        synchronized (generations) {
            AtomicInteger current = generations.get(chip);
            if (current == null) {
                current = new AtomicInteger();
                generations.put(chip, current);
            }
            this.chipGeneration = current;
        }
        this.generation = chipGeneration.get();
    }

    public Context getContext() {
        return chip.getContext();
    }

    @Override
    public Context getContext2() {
        return chip.getContext();
    }

    public void cancel() {
        chipGeneration.incrementAndGet();
    }

    private boolean isCancelled() {
        return generation != chipGeneration.get();
    }

    @Override
    public void loadVector(int resId, boolean tinted) {
        if (isCancelled()) {
            return;
        }
        chip.setChipIconResource(resId);
        // Clearing the tint when untinted stops a reused chip from keeping an earlier one.
        chip.setChipIconTint(tinted ? ColorStateList.valueOf(chip.getContext().getColor(R.color.colorPrimary)) : null);
        chip.setChipIconVisible(true);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        if (isCancelled()) {
            return;
        }
        chip.setChipIconTint(null);
        chip.setChipIcon(drawable);
        chip.setChipIconVisible(true);
    }
}
