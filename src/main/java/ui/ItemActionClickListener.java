/*
 * Click handler that runs the view model's action for the holder's activity and then hides the
 * holder's title button; case 0 and every other actionId do exactly the same.
 */
package ui;

import android.view.View;

import net.renvetix.androidmusicplayer.viewmodel.LocalSetting;

public final class ItemActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final PageViewHolder holder;
    public final LocalSetting viewModel;

    public ItemActionClickListener(PageViewHolder holder, LocalSetting viewModel, int actionId) {
        this.actionId = actionId;
        this.holder = holder;
        this.viewModel = viewModel;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0: {
                Runnable action = viewModel.createAction(holder.activity);
                action.run();
                // The button is hidden only after the action has run, so an exception thrown by
                // the action leaves it visible.
                holder.titleButton.setVisibility(View.GONE);
                return;
            }
            default: {
                Runnable action = viewModel.createAction(holder.activity);
                action.run();
                holder.titleButton.setVisibility(View.GONE);
                return;
            }
        }
    }
}
