package callbacks;

import androidx.appcompat.app.AlertDialog;

import ui.ChipViewHolder;
import ui.GoogleDriveFolderDialog;

/**
 * Main-thread follow-up of a background check, with its boolean outcome. Kind 2: the Drive folder
 * sync of GoogleDriveFolderDialog ended; on success the dialog closes (the activity restarts),
 * otherwise its buttons, disabled while the sync ran, are enabled again. Kind 3: a library chip
 * is marked selected while the playing file belongs to it.
 */
public final class FlagTask implements Runnable {
    public final Object target;
    public final boolean flag;
    public final int kind;

    public FlagTask(Object target, boolean flag, int kind) {
        this.target = target;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                GoogleDriveFolderDialog dialog = (GoogleDriveFolderDialog) target;
                if (flag) {
                    dialog.dismissAllowingStateLoss();
                } else if (dialog.getDialog() instanceof AlertDialog) {
                    AlertDialog alertDialog = (AlertDialog) dialog.getDialog();
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
                }
                return;
            }
            default:
                ((ChipViewHolder) target).chip.setSelected(flag);
                return;
        }
    }
}
