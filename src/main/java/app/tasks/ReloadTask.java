package app.tasks;

import androidx.media3.common.Player;

import app.event.MediaHelper;
import app.playback2.MiniPlayer;

/**
 * Small jobs run on another thread, picked by kind:
 * 17 pauses playback from the mini player's pause button (run on the scheduled pool, since the
 * router may block until the service is set up);
 * 20 releases a player; BackgroundService.onDestroy posts it to the player's own handler thread.
 * Other kinds are added by the callers that use them.
 */
public final class ReloadTask implements Runnable {
    public final int kind;
    public final Object target;

    public ReloadTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 17:
                MediaHelper.getPlayer(((MiniPlayer) target).appContext).pausePlaying();
                return;
            case 20:
                ((Player) target).release();
                return;
            default:
                throw new IllegalArgumentException("ReloadTask kind " + kind);
        }
    }
}
