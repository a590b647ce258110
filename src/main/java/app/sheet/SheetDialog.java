package app.sheet;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom sheet dialog that keeps its sheet clear of the status bar: insetCallback is the
 * callback installed for the latest window insets, or null before any arrived.
 */
public class SheetDialog extends BottomSheetDialog {
    public InsetCallback insetCallback;

    public SheetDialog(Context context) {
        super(context);
    }

    /**
     * The frame the dialog's content sits in; null until content is set.
     */
    public FrameLayout getContainer() {
        return findViewById(com.google.android.material.R.id.container);
    }
}
