package events;

/**
 * What the player just did; carried by PlaybackSnapshot. The order matters: MediaPlayerFragment
 * switches on the ordinal (0 START, 1 PROGRESS, 2 PAUSE, 3 RESTART, 4 FINISH, 5 STOP, 6 SEEK).
 */
public enum PlaybackEvent {
    /** A new track started playing. */
    START,
    /** Periodic position update while playing. */
    PROGRESS,
    PAUSE,
    /** Playback resumed after a pause. */
    RESTART,
    /** The track played to its end. */
    FINISH,
    STOP,
    SEEK
}
