/*
 * Does one of three speed tasks, chosen by type, on a target whose class must match that type.
 * Type 0 shows the given speed in the player fragment's speed label. Type 1 adds the speed as a
 * change to the current playback speed. Any other type sets the speed directly on an AudioPlayer.
 */
package ui;

import android.content.Context;

import net.renvetix.androidmusicplayer.R;

import events.SpeedChangedEvent;
import app.playback3.AudioPlayer;

public final class SpeedUpdateRunnable implements Runnable {
    public final int type;
    public final float speed;
    public final Object target;

    public SpeedUpdateRunnable(Object target, float speed, int type) {
        this.type = type;
        this.target = target;
        this.speed = speed;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                MediaPlayerFragment fragment = (MediaPlayerFragment) target;
                Context context = fragment.getContext();
                // A fragment with no context or not added skips the label update.
                if (context == null){
                    return;
                }
                if (fragment.isAdded()) {
                    fragment.currentSpeedInfo.setText(
                            context.getString(R.string.playback_speed, speed));
                }
                break;
            }
            case 1: {
                MediaPlayerFragment fragment = (MediaPlayerFragment) target;
                SpeedChangedEvent event =
                        (SpeedChangedEvent) org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(SpeedChangedEvent.class);
                // The sticky SpeedChangedEvent takes priority over the controller's value; with a
                // sticky 1.25 and a change of 0.25 the new speed is 1.5, and a negative change
                // lowers it.
                float currentSpeed =
                        event != null ? event.speed : fragment.playerController.getPlaybackSpeed();
                fragment.playerController.setPlaybackSpeed(currentSpeed + speed);
                break;
            }
            default: {
                AudioPlayer audioPlayer = (AudioPlayer) target;
                // Here the speed is an absolute value, not a change.
                audioPlayer.setSpeed(speed);
            }
        }
    }
}
