/*
 * A click listener that runs the wrapped Runnable on every click, whatever mode it was built with.
 */
package app.drive.util;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {
    public final int mode;
    public final Runnable action;

    public RunnableClickListener(Runnable r, int mode) {
        this.mode = mode;
        this.action = r;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.action.run();
                return;
            default:
                this.action.run();
                return;
        }
    }
}
