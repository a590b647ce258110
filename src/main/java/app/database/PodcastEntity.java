package app.database;

/** A row of PodcastEntity: one subscribed podcast feed. */
public class PodcastEntity {
    public int uid;
    public String podcastId;
    public String name;
    public String description;
    public String websiteUrl;
    public String rssUrl;
    public String imageUrl;
    public long lastUpdateChecked;
    public String lastModified;
    public String etag;
    public int contentLength;
}
