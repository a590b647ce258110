package ui;

import androidx.fragment.app.DialogFragment;

/**
 * Closes a dialog once the work it started off the UI thread is done (task 11 of IndexedTask after
 * a playlist is created, task 29 of PairTask after an artist is renamed). Posted to the main thread.
 */
public final class DialogDismissTask implements Runnable {
    public final DialogFragment dialog;

    public DialogDismissTask(DialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // The dialog may already be gone when the work finishes late.
        if (dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
