package dialogs;

/**
 * A dialog that a button can close: DispatchingClickListener kind 1 calls dismiss() on its target.
 */
public interface DismissibleDialog {
    void dismiss();
}
