package feedinit;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Makes sure an XmlPullParserFactory can be created before the first feed is parsed.
 */
public final class FeedInit {
    private static volatile boolean initialized;

    private FeedInit() {
    }

    public static void ensureInitialized() {
        if (initialized) {
            return;
        }
        try {
            XmlPullParserFactory.newInstance();
            initialized = true;
        } catch (XmlPullParserException e) {
            throw new IllegalStateException("No XmlPullParser available for feeds", e);
        }
    }
}
