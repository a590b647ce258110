package ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Click listener that DialogShowListener puts on the positive button of an
 * {@link AbstractDialogFragment}'s dialog once it is shown. Unlike the builder's own button
 * listener it does not close the dialog by itself, so onPositiveClick can keep the dialog open
 * when the input is rejected and dismiss it when the work is done.
 */
public final class PlaylistAction implements View.OnClickListener {
    public final AbstractDialogFragment fragment;
    public final int kind;
    public final AlertDialog dialog;

    public PlaylistAction(AbstractDialogFragment fragment, int kind, AlertDialog dialog) {
        this.fragment = fragment;
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Kind 2 is the only one callers use: the positive button.
        fragment.onPositiveClick(dialog);
    }
}
