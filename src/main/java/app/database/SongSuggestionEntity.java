package app.database;

/** A row of SongSuggestionEntity: how often second_song followed first_song. */
public class SongSuggestionEntity {
    public int uid;
    public String firstSongGdfId;
    public String secondSongGdfId;
    public int count;
}
