/*
 * Handles the result of a font load for one of two kinds of target, chosen by mode. In mode 0 the
 * target is a Chip: a retrieved font makes the chip set its text again, then lay out and redraw,
 * while a failure is ignored. In any other mode the target is a FontRequestState: a failure, or a
 * retrieval whose flag z is false, marks it done and then notifies the FontLoadCallback obtained
 * from its callback field, if one is returned.
 */
package chip;

import tls.trust.FontResultCallback;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import chip.f_2;

import text.FontLoadCallback;
import text.FontRequestState;

public final class ChipFontCallback extends FontResultCallback {

    // mode 0: target is a Chip; any other mode: target is a FontRequestState
    public final int mode;
    public final Object target;

    public ChipFontCallback(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void onFontRetrievalFailed(int i) {
        switch (mode) {
            case 0:
                break;
            default:
                FontRequestState fontLoaderCallback = (FontRequestState) this.target;
                fontLoaderCallback.done = true;
                FontLoadCallback callback = fontLoaderCallback.callback.get();
                if (callback != null) {
                    callback.onFontResult();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        switch (mode) {
            case 0:
                Chip chip = (Chip) this.target;
                f_2 chipDrawable = chip.D;
                // Uses D.n0 when D.l1 is set and the chip's current text otherwise; setting it
                // again, then requestLayout and invalidate, makes the chip measure and draw once
                // more now that the font has arrived.
                CharSequence charSequence = chipDrawable.l1 ? chipDrawable.n0 : chip.getText();
                chip.setText(charSequence);
                chip.requestLayout();
                chip.invalidate();
                return;
            default:
                // A retrieval with z true leaves the request state untouched.
                if (!z) {
                    FontRequestState fontLoaderCallback = (FontRequestState) this.target;
                    fontLoaderCallback.done = true;
                    FontLoadCallback callback = fontLoaderCallback.callback.get();
                    if (callback != null) {
                        callback.onFontResult();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
