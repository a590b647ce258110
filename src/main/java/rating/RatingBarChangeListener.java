/*
 * Records each rating change in the static field c_2.a, which RatingDialogClickListener later
 * compares against its threshold, and enables the positive button that DialogShowListener disabled
 * on show.
 */
package rating;

import android.content.DialogInterface;
import android.widget.RatingBar;

import com.bumptech.glide.c_2;

import androidx.appcompat.app.AlertDialog;

public final class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

    public final AlertDialog dialog;

    public RatingBarChangeListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        c_2.a = rating;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
    }
}
