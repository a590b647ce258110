package rss;

/**
 * The image element of an RSS channel.
 */
public final class RssImage {
    public String url;
    public String title;
    public String link;
}
