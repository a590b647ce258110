/*
 * Checkbox that can tint its button with colors derived from theme attributes. It builds that
 * four-state color list once and caches it. The tint is reapplied on window attach when the flag
 * is set and no tint is present.
 */
package ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import ef.b_2;

import androidx.appcompat.widget.AppCompatCheckBox;

import net.renvetix.androidmusicplayer.R;

public final class MaterialCheckBox2 extends AppCompatCheckBox {
    /**
     * Rows are enabled checked, enabled unchecked, disabled checked and disabled unchecked, built
     * from state_enabled 16842910 and state_checked 16842912; negatives mean the state is absent.
     */
    public static final int[][] STATE_LIST = new int[][]{{16842910, 16842912}, {16842910, -16842912}, {-16842910, 16842912}, {-16842910, -16842912}};
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on first use only; later theme changes do not refresh the cached list.
        if (this.materialTintList == null) {
            int[] colors = new int[4];
            int activated = b_2.g(this, R.attr.colorControlActivated);
            int onSurface = b_2.g(this, R.attr.colorOnSurface);
            int surface = b_2.g(this, R.attr.colorSurface);
            // Each entry lines up with a STATE_LIST row: colorControlActivated at 1.0 when enabled
            // and checked, colorOnSurface at 0.54 when enabled and unchecked, and colorOnSurface
            // at 0.38 for both disabled rows, each combined with colorSurface through b_2.i.
            colors[0] = b_2.i(1.0F, surface, activated);
            colors[1] = b_2.i(0.54F, surface, onSurface);
            colors[2] = b_2.i(0.38F, surface, onSurface);
            colors[3] = b_2.i(0.38F, surface, onSurface);
            this.materialTintList = new ColorStateList(STATE_LIST, colors);
        }

        return this.materialTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the theme tint only when no button tint is present, so a tint set some other
        // way is kept.
        if (this.useMaterialThemeColors && this.getButtonTintList() == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            this.setButtonTintList(this.getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off removes the button tint entirely instead of restoring any
            // earlier tint.
            this.setButtonTintList((ColorStateList) null);
        }

    }

    public MaterialCheckBox2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
