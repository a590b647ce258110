/*
 * Receiver that supplies a Context and accepts either a tintable vector resource or a ready
 * Drawable.
 */
package app.artwork;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ArtworkTarget {
    Context getContext2();

    void loadVector(int resId, boolean tinted);

    void setDrawable(Drawable drawable);
}
