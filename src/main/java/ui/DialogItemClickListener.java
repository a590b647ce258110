/*
 * Runs the action picked from a bottom sheet list and dismisses the sheet, with dialogType
 * choosing which dialog class the shared target is cast to. The clicked position indexes actions
 * directly, so actions must hold one ListOption per row, in display order.
 */
package ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final int dialogType;
    public final ArrayList actions;
    public final BottomSheetListDialog target;

    public DialogItemClickListener(BottomSheetListDialog bottomSheetListDialog, ArrayList arrayList, int type) {
        this.dialogType = type;
        this.target = bottomSheetListDialog;
        this.actions = arrayList;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long id) {
        int type = this.dialogType;
        ArrayList arrayList = this.actions;
        BottomSheetListDialog bottomSheetListDialog = this.target;
        // A type that does not match the target's real class throws ClassCastException at the
        // cast. Any value other than 0 to 3 is treated as a QueueFragment.
        switch (type) {
            case 0: {
                BottomSheetDialogFragment dialog = (ChooserListFragment) bottomSheetListDialog;
                ((ListOption) arrayList.get(i)).action.run();
                // dismissAllowingStateLoss does not throw when the activity has already saved its
                // state.
                dialog.dismissAllowingStateLoss();
                return;
            }
            // Only this type dismisses before running the action; every other type runs the action
            // while the sheet is still showing.
            case 1:
                ((EntityMenuDialog) bottomSheetListDialog).dismissAllowingStateLoss();
                ((ListOption) arrayList.get(i)).action.run();
                return;
            case 2: {
                BottomSheetDialogFragment dialog = (EntityListFragment) bottomSheetListDialog;
                ((ListOption) arrayList.get(i)).action.run();
                dialog.dismissAllowingStateLoss();
                return;
            }
            case 3: {
                BottomSheetDialogFragment dialog = (PurchaseOptionsFragment) bottomSheetListDialog;
                ((ListOption) arrayList.get(i)).action.run();
                dialog.dismissAllowingStateLoss();
                return;
            }
            default: {
                BottomSheetDialogFragment dialog = (QueueFragment) bottomSheetListDialog;
                ((ListOption) arrayList.get(i)).action.run();
                dialog.dismissAllowingStateLoss();
                return;
            }
        }
    }
}
