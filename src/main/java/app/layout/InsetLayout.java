package app.layout;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a view clear of the system bars: its margins are the ones it was laid out with plus the
 * window insets last recorded here.
 */
public class InsetLayout {
    public final View view;
    public int bottomInset;
    public int leftInset;
    public int rightInset;
    private final int baseLeftMargin;
    private final int baseRightMargin;
    private final int baseBottomMargin;

    /**
     * The view's current margins are taken as its own margins; a view without margin layout
     * params has none.
     */
    public InsetLayout(View view) {
        this.view = view;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            baseLeftMargin = margins.leftMargin;
            baseRightMargin = margins.rightMargin;
            baseBottomMargin = margins.bottomMargin;
        } else {
            baseLeftMargin = 0;
            baseRightMargin = 0;
            baseBottomMargin = 0;
        }
    }

    /**
     * Applies the recorded insets. A view without margin layout params is left as it is.
     */
    public void updateMargins() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        margins.leftMargin = baseLeftMargin + leftInset;
        margins.rightMargin = baseRightMargin + rightInset;
        margins.bottomMargin = baseBottomMargin + bottomInset;
        view.requestLayout();
    }
}
