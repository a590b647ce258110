package app.artwork;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ConditionVariable;

import java.util.concurrent.atomic.AtomicReference;

public final class BitmapLoadTarget extends b8.a_2 {
    public final AtomicReference result;
    public final ConditionVariable ready;

    public BitmapLoadTarget(
            final AtomicReference result,
            final ConditionVariable ready,
            final Uri uri) {
        this.result = result;
        this.ready = ready;
    }

    /**
     * Every callback opens ready so that loadBitmap stops waiting. Only e stores a result, and g
     * and k leave it null.
     */
    @Override
    public final void e(final Object resource) {
        this.result.set((Bitmap) resource);
        this.ready.open();
    }

    @Override
    public final void g() {
        ready.open();
    }

    @Override
    public final void k() {
        ready.open();
    }
}
