/*
 * A Runnable that applies a boolean to one view when it runs. Mode 0 passes it to
 * UiUtils.setViewVisibility, and any other mode passes it to UiUtils.setControlBackground.
 */
package app.drive.util;

import android.view.View;

public final class ViewVisibilityTask implements Runnable {
    public final int mode; // 0 = setViewVisibility, otherwise applyControlBackground
    public final View view;
    public final boolean visible;

    public ViewVisibilityTask(int mode, View view, boolean visible) {
        this.mode = mode;
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                UiUtils.setViewVisibility(this.view, this.visible);
                return;
            default:
                UiUtils.setControlBackground(this.view, this.visible);
                return;
        }
    }
}
