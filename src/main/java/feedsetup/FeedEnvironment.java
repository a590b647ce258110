package feedsetup;

/**
 * Set up once before the feed parser is made. Feeds are parsed on the calling thread with the
 * platform's XmlPullParser, so there is nothing further to prepare.
 */
public final class FeedEnvironment {
}
