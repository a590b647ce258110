/*
 * Turns an XML feed stream into an RssChannel in one pass with a namespace-aware pull parser.
 * parse walks the events and keeps some state: the item being filled, flags for being inside the
 * channel image or an Atom author, a stack of open element names, and the text gathered since the
 * last tag. Attribute values such as hrefs and urls are read at start tags. Element text is read
 * at end tags, where readChannelElement or readItemElement picks a field by namespace and name.
 * Some fields keep the first value found and others the last, as noted where they are set.
 */
package support;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import rss.RssChannel;
import rss.RssImage;
import rss.RssItem;
import rss.RssItunesInfo;

/**
 * Reads an RSS 2.0 feed, with the iTunes, Media RSS and content namespaces, or an Atom feed
 * (as YouTube serves) into an RssChannel.
 */
public final class RssReader {
    /**
     * Elements are matched by these namespace URIs, not by prefix, so a feed that binds another
     * prefix to the same URI still matches.
     */
    static final String ITUNES = "http://www.itunes.com/dtds/podcast-1.0.dtd";
    static final String MEDIA = "http://search.yahoo.com/mrss/";
    static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
    static final String ATOM = "http://www.w3.org/2005/Atom";

    /**
     * Only the static parse is meant to be used, so no instances are made.
     */
    private RssReader() {
    }

    /**
     * Malformed XML makes next() throw XmlPullParserException, so no partly filled channel is
     * returned.
     */
    public static RssChannel parse(InputStream input) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        // A null encoding lets the parser take it from the XML declaration.
        parser.setInput(input, null);

        RssChannel channel = new RssChannel();
        // Non-null only between the start and end of an item or entry; this decides whether a
        // value goes to the item or to the channel.
        RssItem item = null;
        boolean inChannelImage = false;
        boolean inAuthor = false;
        // Names of the open elements, outermost first.
        List<String> path = new ArrayList<>();
        StringBuilder text = new StringBuilder();

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String ns = parser.getNamespace();
                String name = parser.getName();
                path.add(name);
                // Text is cleared at every start and end tag, so a value is only the text after
                // the element's last child tag: <title>A<b/>B</title> gives "B".
                text.setLength(0);
                // An RSS item is any non-Atom "item"; an Atom entry must be in the Atom namespace.
                if (("item".equals(name) && !ATOM.equals(ns)) || ("entry".equals(name) && ATOM.equals(ns))) {
                    item = new RssItem();
                } else if ("image".equals(name) && (ns == null || ns.isEmpty()) && item == null) {
                    inChannelImage = true;
                    channel.image = new RssImage();
                } else if ("author".equals(name) && ATOM.equals(ns)) {
                    inAuthor = true;
                } else if (ITUNES.equals(ns) && "image".equals(name)) {
                    String href = parser.getAttributeValue(null, "href");
                    // itunes:image sets imageUrl whenever it has an href, while media:thumbnail
                    // only fills an empty imageUrl, so itunes:image wins in either order.
                    if (item != null) {
                        itunes(item).imageHref = href;
                        if (href != null) {
                            item.imageUrl = href;
                        }
                    } else {
                        channel.itunes.imageHref = href;
                    }
                } else if (item != null && "enclosure".equals(name) && item.enclosureUrl == null) {
                    item.enclosureUrl = parser.getAttributeValue(null, "url");
                } else if (item != null && MEDIA.equals(ns) && "content".equals(name)
                        && item.mediaContentUrl == null) {
                    item.mediaContentUrl = parser.getAttributeValue(null, "url");
                } else if (item != null && MEDIA.equals(ns) && "thumbnail".equals(name)
                        && item.imageUrl == null) {
                    item.imageUrl = parser.getAttributeValue(null, "url");
                } else if (ATOM.equals(ns) && "link".equals(name)) {
                    String rel = parser.getAttributeValue(null, "rel");
                    String href = parser.getAttributeValue(null, "href");
                    if ("enclosure".equals(rel)) {
                        if (item != null && item.enclosureUrl == null) {
                            item.enclosureUrl = href;
                        }
                    } else if (rel == null || "alternate".equals(rel)) {
                        if (item != null) {
                            if (item.link == null) {
                                item.link = href;
                            }
                        } else if (channel.link == null) {
                            channel.link = href;
                        }
                    }
                }
            } else if (event == XmlPullParser.TEXT) {
                // next() reports CDATA sections and resolved entities as TEXT too, so their
                // content joins the value.
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                String ns = parser.getNamespace();
                String name = parser.getName();
                String value = text.toString().trim();
                // Whitespace-only text becomes null, and null values never reach the element
                // readers, so an empty element never overwrites a field.
                if (value.isEmpty()) {
                    value = null;
                }
                // The item is closed before the value check, so an item with no text still gets
                // added.
                if (item != null && (("item".equals(name) && !ATOM.equals(ns))
                        || ("entry".equals(name) && ATOM.equals(ns)))) {
                    channel.items.add(item);
                    item = null;
                } else if (inChannelImage && "image".equals(name)) {
                    inChannelImage = false;
                } else if (inChannelImage) {
                    if ("url".equals(name)) {
                        channel.image.url = value;
                    } else if ("title".equals(name)) {
                        channel.image.title = value;
                    } else if ("link".equals(name)) {
                        channel.image.link = value;
                    }
                } else if (inAuthor && "author".equals(name)) {
                    inAuthor = false;
                } else if (inAuthor) {
                    if ("name".equals(name) && item != null && item.author == null) {
                        item.author = value;
                    }
                } else if (value != null) {
                    if (item != null) {
                        readItemElement(item, ns, name, value);
                    } else if (path.size() <= 3) {
                        readChannelElement(channel, ns, name, value);
                    }
                }
                path.remove(path.size() - 1);
                text.setLength(0);
            }
            event = parser.next();
        }
        return channel;
    }

    private static void readChannelElement(RssChannel channel, String ns, String name, String value) {
        if (ITUNES.equals(ns)) {
            if ("author".equals(name)) {
                channel.itunes.author = value;
            } else if ("summary".equals(name)) {
                channel.itunes.summary = value;
            }
            return;
        }
        // Apart from iTunes, the namespace is not checked here, so a title in any other namespace
        // also counts; the first title, link and description win.
        switch (name) {
            case "title":
                if (channel.title == null) {
                    channel.title = value;
                }
                break;
            case "link":
                if (channel.link == null && !ATOM.equals(ns)) {
                    channel.link = value;
                }
                break;
            case "description":
            case "subtitle":
                if (channel.description == null) {
                    channel.description = value;
                }
                break;
            default:
                break;
        }
    }

    private static void readItemElement(RssItem item, String ns, String name, String value) {
        if (ITUNES.equals(ns)) {
            switch (name) {
                case "duration":
                    itunes(item).duration = value;
                    break;
                case "summary":
                    itunes(item).summary = value;
                    // itunes:summary fills both the iTunes info and the item's summary, and a
                    // later one overwrites.
                    item.summary = value;
                    break;
                case "author":
                    itunes(item).author = value;
                    // itunes:author only fills an empty author, but a later plain author or
                    // creator overwrites it.
                    if (item.author == null) {
                        item.author = value;
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        if (CONTENT.equals(ns)) {
            // content:encoded and media:description only fill an empty description, while a plain
            // description, summary or content always overwrites, so the plain one wins in either
            // order.
            if ("encoded".equals(name) && item.description == null) {
                item.description = value;
            }
            return;
        }
        if (MEDIA.equals(ns)) {
            if ("description".equals(name) && item.description == null) {
                item.description = value;
            }
            return;
        }
        switch (name) {
            case "title":
                item.title = value;
                break;
            case "link":
                if (!ATOM.equals(ns)) {
                    item.link = value;
                }
                break;
            case "guid":
            case "id":
                item.guid = value;
                break;
            case "pubDate":
            case "published":
                item.pubDate = value;
                break;
            // updated is only a fallback: an entry with updated and then published ends with the
            // published value.
            case "updated":
                if (item.pubDate == null) {
                    item.pubDate = value;
                }
                break;
            case "author":
            case "creator":
                item.author = value;
                break;
            case "description":
            case "summary":
            case "content":
                item.description = value;
                break;
            default:
                break;
        }
    }

    /**
     * Created on first use, so item.itunes stays null for items without iTunes elements.
     */
    private static RssItunesInfo itunes(RssItem item) {
        if (item.itunes == null) {
            item.itunes = new RssItunesInfo();
        }
        return item.itunes;
    }
}
