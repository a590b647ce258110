package events;

/**
 * Asks the playback queue to play the song before the current one. Posted by the previous button
 * and the media session; PlaybackQueue subscribes.
 */
public final class PlayPreviousSongEvent {
}
