/*
 * Exposes a Chip to accessibility services as two virtual views: id 0 for the chip body and id 1
 * for its close icon. Hit testing, the list of visible views, click actions, node contents and
 * keyboard focus are all routed by that id. View 1 is reported only while chip.d() is true, and is
 * listed only when chip.D is non-null, its t0 flag is set and the listener in chip.G exists. The
 * helper keeps no state of its own and reads or writes the chip's fields on every call.
 */
package chip;

import app.dispatch.TouchExplorationHelper;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import chip.f_2;

import net.renvetix.androidmusicplayer.R;

import u0.c_2;
import u0.d_2;

public final class ChipAccessibilityHelper extends TouchExplorationHelper {

    /**
     * The chip whose fields are read, while the super constructor receives the second chip
     * argument as the host view.
     */
    public final Chip chipView;

    public ChipAccessibilityHelper(Chip chip, Chip chip2) {
        super(chip2);
        this.chipView = chip;
    }

    @Override
    public final int getVirtualViewAt(float f, float f2) {
        Rect rect = Chip.V;
        Chip chip = this.chipView;
        // A point inside the rectangle from Chip.a(chip) maps to 1 only while chip.d() holds;
        // every other point falls back to the chip body, 0.
        return (chip.d() && Chip.a(chip).contains(f, f2)) ? 1 : 0;
    }

    @Override
    public final void getVisibleVirtualViews(ArrayList arrayList) {
        // The body, id 0, is always listed first; id 1 is appended only when the checks below
        // pass.
        arrayList.add(Integer.valueOf(0));
        Rect rect = Chip.V;
        Chip chip = this.chipView;
        if (chip.d()) {
            f_2 chipDrawable = chip.D;
            boolean z = false;
            if (!(chipDrawable == null || !chipDrawable.t0 || chip.G == null)) {
                z = true;
            }
            if (z) {
                arrayList.add(Integer.valueOf(1));
            }
        }
    }

    @Override
    public final boolean onPerformActionForVirtualView(int i, int i2, Bundle bundle) {
        Chip chip = this.chipView;
        // 16 is AccessibilityNodeInfo.ACTION_CLICK; virtual view 1 is the close icon
        if (i2 == 16) {
            if (i == 0) {
                return chip.performClick();
            }
            if (i == 1) {
                // Plays the click sound (effect 0) itself, because the listener is invoked
                // directly rather than through performClick.
                chip.playSoundEffect(0);
                View.OnClickListener onClickListener = chip.G;
                boolean z = false;
                if (onClickListener != null) {
                    onClickListener.onClick(chip);
                    z = true;
                }
                // The event type 1 is AccessibilityEvent.TYPE_VIEW_CLICKED; the return value still
                // reflects only whether a listener ran.
                if (chip.R) {
                    chip.Q.sendEventForVirtualView(1, 1);
                }
                return z;
            }
        }
        return false;
    }

    @Override
    public final void onPopulateNodeForHost(d_2 nodeInfoCompat) {
        AccessibilityNodeInfo obj = nodeInfoCompat.a;
        Chip chip = this.chipView;
        f_2 chipDrawable = chip.D;
        // A null drawable makes the node non-checkable, as does a cleared z0 flag.
        obj.setCheckable(!(chipDrawable == null || !chipDrawable.z0));
        nodeInfoCompat.a.setClickable(chip.isClickable());
        nodeInfoCompat.h(chip.getAccessibilityClassName());
        nodeInfoCompat.a.setText(chip.getText());
    }

    @Override
    public final void onPopulateNodeForVirtualView(int i, d_2 nodeInfoCompat) {
        Chip chip = this.chipView;
        CharSequence obj = "";
        // Any id other than 1 gets an empty description and the fixed bounds in Chip.V.
        if (i != 1) {
            nodeInfoCompat.a.setContentDescription("");
            nodeInfoCompat.g(Chip.V);
        } else {
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                nodeInfoCompat.a.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                // Empty or null chip text leaves the argument as "", and trim removes the
                // whitespace that the empty argument leaves in the formatted string.
                if (!TextUtils.isEmpty(text)) {
                    obj = text;
                }
                nodeInfoCompat.a.setContentDescription(chip.getContext().getString(R.string.mtrl_chip_close_icon_content_description, new Object[]{obj}).trim());
            }
            nodeInfoCompat.g(Chip.b(chip));
            nodeInfoCompat.b(c_2.e);
            nodeInfoCompat.a.setEnabled(chip.isEnabled());
            nodeInfoCompat.h(Button.class.getName());
        }
    }

    @Override
    public final void onVirtualViewKeyboardFocusChanged(int i, boolean z) {
        Chip chip = this.chipView;
        // Only id 1 updates chip.L, but the drawable state is re-evaluated for either id.
        if (i == 1) {
            chip.L = z;
        }
        f_2 chipDrawable = chip.D;
        z = chip.L;
        // 16842919 = android.R.attr.state_pressed, 16842910 = android.R.attr.state_enabled
        boolean isPressedOrFocused = chipDrawable.u0 != null ? chipDrawable.X(z ? new int[]{16842919, 16842910} : f_2.o1) : false;
        // The view is redrawn only when X reports true; with a null u0 nothing is refreshed.
        if (isPressedOrFocused) {
            chip.refreshDrawableState();
        }
    }
}
