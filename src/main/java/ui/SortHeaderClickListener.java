package ui;

import android.view.View;

/**
 * Click on the sort text of a "sort_header" row (task 8 of ClickAction, a shrinker-merged class
 * that is not in the build): runs the row's own action, which opens the sort order choice.
 */
public final class SortHeaderClickListener implements View.OnClickListener {
    public final PageViewHolder holder;

    public SortHeaderClickListener(PageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The holder may have been rebound; its current item decides the action.
        if (holder.boundItem == null) {
            return;
        }
        Runnable action = holder.boundItem.createAction(holder.activity);
        if (action != null) {
            action.run();
        }
    }
}
