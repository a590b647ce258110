// Stand-in for Google Cast framework (play-services-cast-framework), class com.google.android.gms.cast.framework.media.widget.CastSeekBar.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. The app holds a copy of the SDK's own accessibility delegate of this
// bar (cast/expanded/SeekBarAccessibilityDelegate), which reads members under their shrunk names:
// b.b the maximum progress, c(int) setProgress, d() start of a user seek, q the seeking flag, E the
// seek listener and its E(bar) the end of a user seek. No device is behind it.
package com.google.android.gms.cast.framework.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CastSeekBar extends View {
    /** What the bar shows; b is the maximum progress. */
    public static final class State {
        public int b = 1;
    }

    /** Told when a user seek ends (E). */
    public abstract static class SeekListener {
        public void E(CastSeekBar bar) {
        }
    }

    private int progress;
    /** The bar's state (real: its shrunk state object). */
    public final State b = new State();
    /** True while the user is seeking. */
    public boolean q;
    /** The seek listener, or null. */
    public SeekListener E;

    public CastSeekBar(Context context) {
        super(context);
    }

    public CastSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    /** Sets the progress, kept within 0 and the maximum. */
    public void c(int newProgress) {
        progress = Math.max(0, Math.min(newProgress, b.b));
        invalidate();
    }

    /** A user seek starts. */
    public void d() {
        q = true;
    }
}
