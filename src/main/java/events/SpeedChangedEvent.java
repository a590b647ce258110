package events;

/**
 * Posted sticky whenever the playback speed changes, so a screen opened later reads the speed.
 */
public final class SpeedChangedEvent {
    public final float speed;

    public SpeedChangedEvent(float speed) {
        this.speed = speed;
    }
}
