/*
 * Runs one of several deferred jobs for a MediaPlayerFragment and a MediaFileViewModel, chosen by
 * an int kind that is fixed at construction. One job reads the current playback snapshot. Unless
 * that snapshot reports progress, it posts a new instance of kind 3 to the main thread, where the
 * default branch resets the fragment's controls and media info. The other jobs build the
 * description HTML for linkifying, or fetch cover art and hand it to the main thread through an
 * EventTask.
 */
package ui;

import java.io.IOException;

import app.artwork.Artwork;
import app.event.EventTask;
import app.event.MediaHelper;
import logging.AppLog;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import events.PlaybackEvent;
import events.PlaybackSnapshot;
import app.drive.util.UiUtils;

/* Deferred work for the media player screen, selected by kind */
public final class DeferredUiAction implements Runnable {
    /**
     * The fragment whose views and methods every branch uses.
     */
    public final MediaPlayerFragment owner;
    /**
     * Only the cover-art branch checks this for null before using it.
     */
    public final MediaFileViewModel target;
    /**
     * One of the four constants at the end of the class. Any value other than 0, 1 or 2 runs the
     * default branch, so kind 3 has no case of its own.
     */
    public final int kind;
    public DeferredUiAction(MediaPlayerFragment owner, MediaFileViewModel target, int kind) {
        this.owner = owner;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case CHECK_PLAYBACK_STATE:
                PlaybackSnapshot state = MediaHelper.getPlaybackState();
                // A missing snapshot counts the same as a non-progress state, so only a PROGRESS
                // state leaves the controls untouched.
                if (state == null || state.state != PlaybackEvent.PROGRESS) {
                    // The control reset is posted to the main thread rather than done here, and
                    // kind 3 reaches it through the default branch.
                    UiUtils.postToMainThread(new DeferredUiAction(owner, target, PLAY_STATE_RESTORE_COMPLETED));
                }
                break;
            case LOAD_DESCRIPTION:
                // The HTML is built with the description view's context, so that view must already
                // exist when this runs.
                owner.linkifyDescription(target.getDescriptionHtml(owner.mediaFileDescription.getContext()));
                break;
            case LOAD_COVER_ART:
                if (target != null) {
                    // Get the cover art
                    Artwork art = null;
                    try {
                        // On IOException the warning is logged and art stays null, and that null
                        // is still posted below.
                        art = target.getArtwork(owner.context);
                    } catch (IOException e) {
                        AppLog.warn("Failed to get art work for %s -> %s", target, e.toString());
                    }
                    // Checked after the artwork load because the fragment may have lost its
                    // activity meanwhile; breaking here skips both the hide and the post.
                    if (owner.getActivity() == null) {
                        AppLog.warn("Activity has been destroyed");
                        break;
                    }
                    UiUtils.setViewVisibility(owner.coverArt, false);
                    // Event code 23 and the possibly null artwork go to the owner on the main
                    // thread, after the cover view has been hidden.
                    UiUtils.postToMainThread(new EventTask(owner, 23, art));
                }
                break;
            default:
                owner.setPlaybackControls(false);
                // refreshControls runs only while the fragment is added, but setPlaybackControls
                // and updateMediaInfo run either way.
                if (owner.isAdded()) {
                    owner.refreshControls();
                }
                owner.updateMediaInfo(target);
        }
    }
    private static final int CHECK_PLAYBACK_STATE = 0;
    static final int LOAD_DESCRIPTION = 1;
    private static final int LOAD_COVER_ART = 2;
    private static final int PLAY_STATE_RESTORE_COMPLETED = 3;
}
