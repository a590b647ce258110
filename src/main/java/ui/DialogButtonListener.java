package ui;

import android.content.DialogInterface;

/**
 * Button listener of {@link AbstractDialogFragment}: kind 0 (the positive button) calls
 * onPositiveClick, any other kind (the negative button) onNegativeClick.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final AbstractDialogFragment fragment;
    public final int kind;

    public DialogButtonListener(AbstractDialogFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                fragment.onPositiveClick(dialog);
                break;
            default:
                fragment.onNegativeClick(dialog);
                break;
        }
    }
}
