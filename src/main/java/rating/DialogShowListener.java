package rating;

import android.content.DialogInterface;

import i.f_2;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public DialogShowListener() {
    }

    /**
     * The positive button starts disabled until RatingBarChangeListener sees a rating, so the
     * dialog cannot be confirmed without one.
     */
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        f_2 alertDialog = (f_2) dialogInterface;
        alertDialog.f(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }
}
