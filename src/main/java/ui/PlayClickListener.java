/*
 * Seeks the fragment's player to a position fixed at construction whenever the view is clicked, so
 * each listener instance stands for one target time.
 */
package ui;

import android.view.View;

public final class PlayClickListener implements View.OnClickListener {
    public final MediaPlayerFragment fragment;
    public final long seekPositionMs;

    public PlayClickListener(MediaPlayerFragment mediaPlayerFragment, long seekPositionMs) {
        this.fragment = mediaPlayerFragment;
        this.seekPositionMs = seekPositionMs;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.playerController.seekTo(this.seekPositionMs);
    }
}
