/*
 * Shows a settings page's title in two steps. Task 1 asks the LocalSetting for its title, using
 * the holder's application context. It then passes the title, the holder and the setting to a
 * RowBindTask with code 12 and runs that task on the holder's activity through
 * runOnUiThreadSafely. Task 2 makes the holder's title button visible and sets its text. Any other
 * taskId does nothing.
 */
package ui;

import net.renvetix.androidmusicplayer.viewmodel.LocalSetting;

import com.google.android.material.button.MaterialButton;

import android.view.View;

import app.drive.util.UiUtils;

/**
 * Resolves and shows the title of a settings page (tasks 1 and 2 of MultiTaskRunnable, which stays
 * out of the build).
 */
public final class PageTitleTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object payload;

    public PageTitleTask(Object target, int taskId, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 1: {
                PageViewHolder viewHolder = (PageViewHolder) target;
                LocalSetting viewModel = (LocalSetting) payload;
                String title = viewModel.getTitle(viewHolder.appContext);
                RowBindTask task = new RowBindTask(viewHolder, title, viewModel, 12);
                UiUtils.runOnUiThreadSafely(viewHolder.activity, task);
                return;
            }

            case 2: {
                PageViewHolder viewHolder = (PageViewHolder) target;
                String title = (String) payload;
                MaterialButton titleButton = viewHolder.titleButton;
                // The button is made visible before its text is set.
                titleButton.setVisibility(View.VISIBLE);
                titleButton.setText(title);
                return;
            }
        }
    }
}
