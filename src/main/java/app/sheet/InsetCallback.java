package app.sheet;

import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Pads the top of a bottom sheet while it is drawn under the status bar, so its content stays
 * readable, and takes the padding off again when the sheet moves down.
 */
public class InsetCallback extends BottomSheetBehavior.BottomSheetCallback {
    private final WindowInsetsCompat insets;
    private final int initialTopPadding;
    private Window window;

    public InsetCallback(View bottomSheet, WindowInsetsCompat insets) {
        this.insets = insets;
        this.initialTopPadding = bottomSheet != null ? bottomSheet.getPaddingTop() : 0;
    }

    /**
     * Records the window the sheet is shown in. Null detaches it.
     */
    public void attachWindow(Window window) {
        this.window = window;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        setPaddingForPosition(bottomSheet);
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        setPaddingForPosition(bottomSheet);
    }

    /**
     * A sheet whose top is above the status bar's bottom edge gets the covered part as top
     * padding; otherwise it gets back the padding it had.
     */
    private void setPaddingForPosition(View bottomSheet) {
        int statusBarBottom = insets.getSystemWindowInsetTop();
        int top = bottomSheet.getTop();
        int paddingTop = top < statusBarBottom ? statusBarBottom - top : initialTopPadding;
        if (bottomSheet.getPaddingTop() != paddingTop) {
            bottomSheet.setPadding(bottomSheet.getPaddingLeft(), paddingTop, bottomSheet.getPaddingRight(),
                    bottomSheet.getPaddingBottom());
        }
    }
}
