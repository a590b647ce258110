/*
 * Holds one list option's title, icon and action, and wraps the action according to its type.
 */
package ui;

public final class ListOption {
    public final String title;
    public final int iconResId;
    public final Runnable action;

    public ListOption(String title, int iconResId, Runnable action, int type) {
        this.title = title;
        this.iconResId = iconResId;
        // The type decides on which executor, if any, the action is run
        switch (type - 1) {
            case 1:
                this.action = new DispatchingRunnable(action, 0);
                break;
            case 2:
                this.action = new DispatchingRunnable(action, 1);
                break;
            default:
                this.action = action;
                break;
        }
    }
}
