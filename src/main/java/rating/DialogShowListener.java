/*
 * Disables the positive button of the AlertDialog as soon as it appears, so it stays unpressable
 * until something such as RatingBarChangeListener re-enables it.
 */
package rating;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public DialogShowListener() {
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }
}
