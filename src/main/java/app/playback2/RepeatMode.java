package app.playback2;

/**
 * Constant names are stored in preferences and read back with valueOf, so renaming one breaks
 * saved settings.
 */
public enum RepeatMode {
    // Repeat current file/song/media
    RepeatOne,
    // Play the next file/song in the current folder/album/directory
    PlayNext,
    // Play a random file from the current folder/album/directory
    PlayRandom,
    // No Repeat, ending the song
    NoRepeat,
}
