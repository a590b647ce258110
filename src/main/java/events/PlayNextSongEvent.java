package events;

/**
 * Asks the playback queue to play the song after the current one. Posted by the next button,
 * the media session and the service's "next_song" action; PlaybackQueue subscribes.
 */
public final class PlayNextSongEvent {
}
