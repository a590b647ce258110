/*
 * Shows the mini player's cover art in two steps. Task 9 reads the track's local artwork, shows
 * the art holder only when there is artwork, and posts a task 10 carrying that artwork to the main
 * thread. Task 10 loads the artwork into the image view. Any other taskId does nothing.
 */
package ui;

import java.io.IOException;

import app.artwork.Artwork;
import logging.AppLog;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import app.playback2.MiniPlayer;
import app.drive.util.UiUtils;

/**
 * Loads the mini player's cover art off the main thread (9) and shows it on the main thread (10)
 * (tasks 9 and 10 of MultiTaskRunnable, which stays out of the build).
 */
public final class MiniPlayerArtTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object payload;

    public MiniPlayerArtTask(Object target, int taskId, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 9: {
                MiniPlayer player = (MiniPlayer) target;
                MediaFileViewModel track = (MediaFileViewModel) payload;
                Artwork cover = null;
                try {
                    // An IOException is only logged and counts as no artwork, so cover stays null
                    // and the holder is hidden.
                    cover = track.getLocalArtwork(player.appContext);
                } catch (IOException e) {
                    AppLog.warn("Failed to get cover art for %s -> %s", track, e.toString());
                }
                UiUtils.setViewVisibility(player.coverArtHolder, cover != null);
                if (cover != null) {
                    // The image view is hidden until task 10 has loaded the artwork into it.
                    UiUtils.setViewVisibility(player.coverArt, false);
                    String tempArtworkId = track.title;
                    MiniPlayerArtTask task = new MiniPlayerArtTask(player, 10, cover);
                    UiUtils.postToMainThread(task);
                }
                return;
            }

            case 10: {
                MiniPlayer player = (MiniPlayer) target;
                Artwork cover = (Artwork) payload;
                // target is the MiniPlayer from task 9, and payload is the artwork that task 9
                // found.
                Artwork.load(player.coverArt, cover, 0);
                return;
            }
        }
    }
}
