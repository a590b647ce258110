package rss;

import java.util.ArrayList;
import java.util.List;

/**
 * An RSS channel (or Atom feed) with its items in document order.
 */
public final class RssChannel {
    public String title;
    public String link;
    public String description;
    /** Null when the channel has no image element. */
    public RssImage image;
    /** Never null; its fields are null when the channel has no iTunes elements. */
    public final RssItunesInfo itunes = new RssItunesInfo();
    public final List<RssItem> items = new ArrayList<>();
}
