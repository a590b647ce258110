package app.database;

/** A PodcastEntity row as the single-podcast queries return it. */
public class PodcastRow extends PodcastEntity {
}
