package ui;

import android.view.View;

import org.greenrobot.eventbus.EventBus;
import events.SpeedChangedEvent;
import app.drive.util.UiUtils;

/**
 * Small player screen tasks (kinds 0 to 2 of BackgroundInitRunnable, which stays out of the
 * build): 0 hides the last-location line, 1 pauses playback off the click thread, 2 shows the
 * current playback speed.
 */
public final class PlayerScreenTask implements Runnable {
    public final int taskId;
    public final MediaPlayerFragment fragment;

    public PlayerScreenTask(MediaPlayerFragment fragment, int taskId) {
        this.taskId = taskId;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                fragment.lastLocationView.setVisibility(View.GONE);
                return;
            case 1: {
                // PlayerControlClickListener runs this branch on the executor, off the click
                // thread.
                fragment.playerController.pausePlaying();
                return;
            }
            case 2: {
                MediaPlayerFragment fragment = this.fragment;
                // A sticky speed event takes precedence over the controller's speed. A speed of 0
                // posts nothing.
                SpeedChangedEvent event = EventBus.getDefault().getStickyEvent(SpeedChangedEvent.class);
                float speed;
                if (event != null) {
                    speed = event.speed;
                } else {
                    speed = fragment.playerController.getPlaybackSpeed();
                }
                if (speed != 0.0F) {
                    UiUtils.postToMainThread(new SpeedUpdateRunnable(fragment, speed, 0));
                }
                return;
            }
        }
    }
}
