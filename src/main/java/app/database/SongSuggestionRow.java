package app.database;

/** A SongSuggestionEntity row as the suggestion queries return it. */
public class SongSuggestionRow extends SongSuggestionEntity {
}
