// Stand-in for AndroidX MediaRouter (androidx.mediarouter:mediarouter), class androidx.mediarouter.app.MediaRouteButton.
// This is not the real library (androidx.mediarouter is served only from Google's Maven repository, not from
// Maven Central); it holds only what the app's code calls. No routes are discovered here.
// The button draws its remote indicator; with no route to choose, showDialog opens nothing and answers false.
package androidx.mediarouter.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.mediarouter.media.MediaRouteSelector;

public class MediaRouteButton extends View {
    private Drawable remoteIndicator;
    private MediaRouteSelector routeSelector = MediaRouteSelector.EMPTY;
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();
    private boolean cheatSheetEnabled;

    public MediaRouteButton(Context context) {
        super(context);
    }

    public void setRemoteIndicatorDrawable(Drawable drawable) {
        if (remoteIndicator != null) {
            remoteIndicator.setCallback(null);
        }
        remoteIndicator = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            drawable.setState(getDrawableState());
        }
        requestLayout();
        invalidate();
    }

    public void setCheatSheetEnabled(boolean enabled) {
        cheatSheetEnabled = enabled;
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        routeSelector = selector;
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("factory must not be null");
        }
        dialogFactory = factory;
    }

    /** Real: shows the route chooser or controller dialog; no route exists here. */
    public boolean showDialog() {
        return false;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == remoteIndicator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = remoteIndicator == null ? 0 : Math.max(0, remoteIndicator.getIntrinsicWidth());
        int height = remoteIndicator == null ? 0 : Math.max(0, remoteIndicator.getIntrinsicHeight());
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (remoteIndicator == null) {
            return;
        }
        int width = remoteIndicator.getIntrinsicWidth();
        int height = remoteIndicator.getIntrinsicHeight();
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
        remoteIndicator.setBounds(left, top, left + width, top + height);
        remoteIndicator.draw(canvas);
    }
}
