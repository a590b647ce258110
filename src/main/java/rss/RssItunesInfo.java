package rss;

/**
 * Elements of the iTunes podcast namespace (http://www.itunes.com/dtds/podcast-1.0.dtd) found
 * on a channel or an item.
 */
public final class RssItunesInfo {
    /** href of itunes:image. */
    public String imageHref;
    /** itunes:duration as written in the feed: "h:mm:ss", "mm:ss" or seconds. */
    public String duration;
    public String author;
    public String summary;
}
