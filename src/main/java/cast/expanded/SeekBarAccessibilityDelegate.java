/*
 * Makes a CastSeekBar appear to accessibility services as a standard SeekBar. It reports bar.b.b
 * as the item count and the progress as the current index. While the view is enabled, it handles
 * scroll forward and backward actions by moving the progress a fixed step and notifying the bar's
 * listener.
 */
package cast.expanded;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

public final class SeekBarAccessibilityDelegate extends View.AccessibilityDelegate {
    public final CastSeekBar seekBar;

    public SeekBarAccessibilityDelegate(CastSeekBar seekBar) {
        super();
        this.seekBar = seekBar;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(view, event);
        // Reporting the SeekBar class name lets services present the control as an ordinary
        // slider.
        event.setClassName(SeekBar.class.getName());
        CastSeekBar bar = this.seekBar;
        AccessibilityEvent accessibilityEvent = event;
        accessibilityEvent.setItemCount(bar.b.b);
        accessibilityEvent.setCurrentItemIndex(bar.getProgress());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(view, info);
        AccessibilityNodeInfo nodeInfo = info;
        nodeInfo.setClassName(SeekBar.class.getName());
        // Scroll actions are offered only while enabled, matching the enabled check in
        // performAccessibilityAction, so a disabled bar neither advertises nor performs them.
        if (view.isEnabled()) {
            nodeInfo.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
            nodeInfo.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        }

    }

    @Override
    public final boolean performAccessibilityAction(View view, int action, Bundle arguments) {
        if (view.isEnabled()) {
            // Standard actions are tried first; if the superclass handles one, the scroll logic is
            // skipped.
            if (super.performAccessibilityAction(view, action, arguments)) {
                return true;
            }

            // 4096 scrolls forward, 8192 scrolls backward.
            if (action == 4096 || action == 8192) {
                CastSeekBar bar = this.seekBar;
                bar.d();
                // Step by a twentieth of the range.
                int step = bar.b.b / 20;
                // Integer division: if bar.b.b is 1000 the step is 50, so scrolling backward from
                // progress 300 requests 250. Any value below 20 gives a step of 0 and no movement.
                int delta;
                if (action == 8192) {
                    delta = -step;
                } else {
                    delta = step;
                }

                bar.c(bar.getProgress() + delta);
                bar.q = false;
                CastSeekBar.SeekListener listener = bar.E;
                if (listener != null) {
                    // The listener is told only after the new progress has been applied.
                    listener.E(bar);
                }
            }
        }

        return false;
    }
}
