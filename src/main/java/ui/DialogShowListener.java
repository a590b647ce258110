/*
 * Configures a dialog at the moment it is shown; the kind code decides both the behaviour and what
 * type the payload must be. Kind 0 expects an AlertDialog with an AbstractDialogFragment payload
 * and replaces the positive button's click listener. Any other kind expects a BottomSheetDialog
 * with a View payload, and opens the sheet fully expanded with no collapsed stop.
 */
package ui;

import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import net.renvetix.androidmusicplayer.R;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {
  public final int kind;
  public final Object payload;

  public DialogShowListener(int kind, Object payload) {
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public final void onShow(DialogInterface dialog) {
    int kind = this.kind;
    Object payload = this.payload;
    switch (kind) {
      case 0 -> {
        AlertDialog alertDialog = (AlertDialog) dialog;
        // This replaces the click handler that AlertDialog installed, so the positive listener
        // registered on the builder no longer runs for this button.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PlaylistAction((AbstractDialogFragment) payload, 2, alertDialog));
      }
      default -> {
        BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
        View drawerView = (View) payload;
        // design_bottom_sheet is the Material container that holds the sheet's content. It is cast
        // and used without a null check, so the dialog must use the standard bottom-sheet layout.
        FrameLayout bottomSheet = (FrameLayout) sheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        // Skipping the collapsed state and setting the peek height to 0 means a downward drag goes
        // straight to hidden and never stops part-way.
        behavior.setSkipCollapsed(true);
        behavior.setPeekHeight(0, true);
        BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
          @Override
          public void onStateChanged(View bottomSheet, int newState) {
          }

          @Override
          public void onSlide(View bottomSheet, float slideOffset) {
          }
        };
        behavior.addBottomSheetCallback(callback);

        // 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens at full height.
        behavior.setState(3);
        behavior.setMaxWidth(-1);

        // From API 35 the sheet container takes its background from the payload view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
          bottomSheet.setBackground(drawerView.getBackground());
        }
      }
    }
  }
}
