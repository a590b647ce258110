package rss;

/**
 * One item of an RSS feed (or entry of an Atom feed). Fields the feed leaves out stay null.
 */
public final class RssItem {
    public String title;
    public String link;
    public String guid;
    public String pubDate;
    public String author;
    public String description;
    /** itunes:summary. */
    public String summary;
    /** url of the enclosure element. */
    public String enclosureUrl;
    /** url of the first media:content element. */
    public String mediaContentUrl;
    /** The item's own image: itunes:image, else media:thumbnail. */
    public String imageUrl;
    /** Null when the item has no iTunes elements. */
    public RssItunesInfo itunes;
}
