package ui;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Click listener for one sort option, which passes a fixed code to the fragment's setSortOrder.
 * The fragment uses 0 for name ascending, 1 for name descending, 2 for newest first and 3 for
 * oldest first.
 */
public final class SortOrderClickListener implements View.OnClickListener {
    public final int sortOrder;

    public final SortOrderSelectionFragment fragment;

    public SortOrderClickListener(@NonNull SortOrderSelectionFragment fragment, int sortOrder) {
        this.sortOrder = sortOrder;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (sortOrder) {
            case 0:
                fragment.setSortOrder(0);
                break;
            case 1:
                fragment.setSortOrder(1);
                break;
            case 2:
                fragment.setSortOrder(2);
                break;
            // Any code outside 0 to 2 is sent as 3.
            default:
                fragment.setSortOrder(3);
                break;
        }
    }
}
