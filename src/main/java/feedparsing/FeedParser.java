package feedparsing;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

import rss.RssChannel;
import support.RssReader;

/**
 * The podcast feed parser held by the feed fetcher; reads RSS 2.0 and Atom through RssReader.
 */
public final class FeedParser {

    public RssChannel parse(InputStream input) throws IOException, XmlPullParserException {
        return RssReader.parse(input);
    }
}
