/*
 * Re-sizes the fragment's video for picture-in-picture each time the watched view is laid out
 * again, ignoring the old and new bounds it is given.
 */
package ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final MediaPlayerFragment fragment;
    public final FragmentActivity activity;

    public LayoutChangeListener(MediaPlayerFragment mediaPlayerFragment, FragmentActivity activity) {
        this.fragment = mediaPlayerFragment;
        this.activity = activity;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        MediaPlayerFragment.resizeVideoForPip(this.fragment, this.activity);
    }
}
