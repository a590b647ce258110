/*
 * Decides whether a podcast feed has changed and, if so, turns it into a PodcastInfo.
 * fetchRemoteMetadata sends a HEAD request and keeps the Last-Modified, ETag and Content-Length
 * headers. parseFeed compares these with the caller's cached values and returns null for an
 * unchanged feed unless force is set. It then GETs the body, checks that the content type is RSS,
 * parses it with RssReader, and maps each item that has a playable link to a PodcastEpisode. The
 * PodcastInfo it returns carries the fresh header values, or null ones when the HEAD request
 * failed.
 */
package app.feed;

import android.net.Uri;
import android.os.ConditionVariable;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

/**
 * Fetches and parses podcast feeds for PodcastManager: a HEAD request for the cache headers, then
 * a GET parsed as RSS (the feed branch, kind 15, of FeedHolder, which stays out of the build).
 */
public final class PodcastFeedFetcher {
    public Object target;

    /**
     * parseFeed casts target back to FeedParser, so the field has to keep holding the parser built
     * here.
     */
    public PodcastFeedFetcher() {
        new feedsetup.FeedEnvironment();
        feedparsing.FeedParser parser = new feedparsing.FeedParser();
        feedinit.FeedInit.ensureInitialized();
        target = parser;
    }

    /**
     * Header values are null when the server omits them. A missing or unreadable Content-Length
     * arrives as -1 and is stored as null rather than as a negative length. The connection is
     * disconnected even when reading headers throws.
     */
    public static app.podcast.LastModifiedInfo fetchRemoteMetadata(Uri feedUrl) throws IOException {
        new StringBuilder("getLastModified(").append(feedUrl).append(")");
        System.currentTimeMillis();
        Integer missing = null;
        HttpURLConnection openConnection = app.net.HttpHelper.openConnection(feedUrl, "HEAD", null);
        try {
            String lastModified = openConnection.getHeaderField("last-modified");
            String etag = openConnection.getHeaderField("etag");
            int contentLengthInt = openConnection.getHeaderFieldInt("content-length", -1);
            Integer boxedLength = contentLengthInt;
            Integer contentLength = contentLengthInt >= 0 ? boxedLength : missing;
            return new app.podcast.LastModifiedInfo(lastModified, etag, contentLength);
        } finally {
            openConnection.disconnect();
            System.currentTimeMillis();
        }
    }

    private final void doNothing() {}

    /**
     * Returns null for an unchanged feed, a non-RSS content type, a body the reader can't parse,
     * or a feed with no usable items. It throws only when the GET request or body read fails.
     */
    public app.podcast.PodcastInfo parseFeed(Uri uri, app.podcast.LastModifiedInfo cachedInfo, boolean force) throws IOException {
        app.podcast.LastModifiedInfo remoteInfo = null;
        try {
            remoteInfo = fetchRemoteMetadata(uri);
            if (!force && cachedInfo != null) {
                Integer cachedLength = cachedInfo.contentLength;
                boolean shouldParse;
                // A positive cached length decides alone: cached 5120 and remote 5120 means
                // unchanged, while a remote 6000 or a remote length of null means the feed is
                // parsed.
                if (cachedLength != null && cachedLength.intValue() > 0) {
                    shouldParse = !cachedLength.equals(remoteInfo.contentLength);
                } else {
                    // Otherwise a stored Last-Modified, then a stored ETag, that the server still
                    // gives marks the feed as unchanged; with neither stored it is parsed.
                    String cachedLastModified = cachedInfo.lastModified;
                    if (cachedLastModified == null || !TextUtils.equals(cachedLastModified, remoteInfo.lastModified)) {
                        String cachedEtag = cachedInfo.etag;
                        if (cachedEtag == null || !TextUtils.equals(cachedEtag, remoteInfo.etag)) {
                            shouldParse = true;
                        } else {
                            shouldParse = false;
                        }
                    } else {
                        shouldParse = false;
                    }
                }
                if (!shouldParse) {
                    return null;
                }
            }
        } catch (IOException e) {
            // A failed HEAD request is only logged: remoteInfo stays null, the cache check is
            // skipped and the feed is fetched anyway.
            logging.AppLog.error(e, "Failed to get modified date and etag");
        }
        rss.RssChannel channel;
        fetch: {
            String body;
            try {
                URLConnection connection = app.net.HttpHelper.openConnection(uri, "GET", null);
                try {
                    // A wrong content type is logged and ends with a null result instead of an
                    // exception.
                    if (!GoogleDriveFileEntity.isRssFeed(connection.getContentType())) {
                        logging.AppLog.error(null, "Content-Type is not RSS feed: %s", connection.getContentType());
                        channel = null;
                        break fetch;
                    }
                    try (InputStream inputStream = connection.getInputStream()) {
                        // The body is read through a 131072-byte buffer and decoded with the
                        // platform default charset, then re-encoded as UTF-8 before parsing.
                        byte[] bytes = app.drive.util.DriveUtils.readBytes(new BufferedInputStream(inputStream, 131072), 52428800);
                        body = new String(bytes);
                    }
                } finally {
                    ((HttpURLConnection) connection).disconnect();
                }
            } catch (IOException e) {
                logging.AppLog.error(null, "Failed to parse %s as RSS feed: %s", uri, e.getMessage());
                // A failed GET or read is rethrown to the caller after logging, unlike a failed
                // HEAD request.
                throw e;
            }
            AtomicReference reference = new AtomicReference<>(null);
            // Parsing runs on this thread and opens the condition on both success and failure, so
            // block() below returns at once. On failure the reference stays null and the method
            // returns null.
            ConditionVariable parsed = new ConditionVariable(false);
            ((feedparsing.FeedParser) this.target).getClass();
            try {
                byte[] bodyBytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                reference.set(support.RssReader.parse(new ByteArrayInputStream(Objects.requireNonNull(bodyBytes))));
                parsed.open();
            } catch (Exception e) {
                logging.AppLog.error(e, "Failed to parse %s as RSS feed: %s", uri, e.getMessage());
                parsed.open();
                String reportMessage = String.format(Locale.ROOT, "Failed to parse %s as RSS feed: %s", uri, e.getMessage());
                // Parse failures are also sent to ErrorReporter with the feed URI and message.
                errors.ErrorReporter.report(new Exception(reportMessage, e));
            }
            parsed.block();
            channel = (rss.RssChannel) reference.get();
        }
        if (channel != null) {
            ArrayList episodes = new ArrayList<>();
            String title = channel.title;
            app.podcast.PodcastEpisode episode = null;
            String description = channel.description;
            String link = channel.link;
            Uri linkUri = link != null ? Uri.parse(link) : null;
            rss.RssImage image = channel.image;
            String imageUrl;
            if (image != null) {
                imageUrl = image.url;
            } else {
                imageUrl = null;
            }
            // Without a channel image, the channel's iTunes image is used as the feed image.
            if (imageUrl == null) {
                imageUrl = channel.itunes.imageHref;
            }
            List items = channel.items;
            items.isEmpty();
            int itemIndex = 0;
            while (itemIndex < items.size()) {
                rss.RssItem item = (rss.RssItem) items.get(itemIndex);
                String mediaUrl = item.enclosureUrl;
                String itemLink = item.link;
                // The enclosure URL is preferred, then the media content URL.
                if (mediaUrl == null) {
                    mediaUrl = item.mediaContentUrl;
                }
                // Without a media URL, a YouTube watch link is used as the media link
                if (!TextUtils.isEmpty(mediaUrl) || TextUtils.isEmpty(itemLink)
                        || !itemLink.startsWith("https://www.youtube.com/watch?v=")) {
                    itemLink = mediaUrl;
                }
                // Items left without either link are skipped, such as one with no enclosure and a
                // non-YouTube page link.
                if (!TextUtils.isEmpty(itemLink)) {
                    String summary = item.summary;
                    // An empty summary falls back to the item description.
                    if (TextUtils.isEmpty(summary)) {
                        summary = item.description;
                    }
                    rss.RssItunesInfo itunes = item.itunes;
                    Integer duration;
                    durationParse: {
                        String durationText;
                        if (itunes != null && (durationText = itunes.duration) != null) {
                            // Patterns are tried in order, and the first one that matches the
                            // whole text sets the duration.
                            Pattern[] patterns = app.podcast.TimePatterns.patterns;
                            int patternCount = patterns.length;
                            int patternIndex = 0;
                            while (patternIndex < patternCount) {
                                Matcher matcher = patterns[patternIndex].matcher(durationText);
                                if (!matcher.matches()) {
                                    patternIndex++;
                                    continue;
                                }
                                int groupCount = matcher.groupCount();
                                int[] parts = new int[groupCount];
                                int next;
                                for (int part = 0; part < groupCount; part = next) {
                                    next = part + 1;
                                    String group = matcher.group(next);
                                    Integer value;
                                    try {
                                        value = Integer.parseInt(group);
                                    } catch (NumberFormatException e) {
                                        // A group that isn't an integer is logged and counts as 0.
                                        logging.AppLog.log(5, "Duration is not int: '%s'", e, new Object[]{group});
                                        value = null;
                                    }
                                    if (value != null) {
                                        parts[part] = value;
                                    }
                                }
                                // Each group is a base-60 digit, e.g. h:m:s
                                int seconds = 0;
                                for (int part = 0; part < groupCount; part++) {
                                    // Groups 1, 02 and 03, for example, give ((1 × 60) + 2) × 60 +
                                    // 3 = 3723 seconds; a single group such as 1800 gives 1800.
                                    seconds = seconds * 60 + parts[part];
                                }
                                duration = seconds;
                                break durationParse;
                            }
                            // Text that no pattern matches is reported and warned about, and the
                            // episode gets no duration.
                            String reportMessage = "Unexpected duration: ".concat(durationText);
                            errors.ErrorReporter.report(new Exception(reportMessage));
                            logging.AppLog.warn("Unexpected duration: '%s'", durationText);
                            duration = null;
                        } else {
                            duration = null;
                        }
                    }
                    String episodeImage = item.imageUrl;
                    // The item image is used only when URLUtil accepts it as a network URL;
                    // otherwise the feed image is used, which may be null.
                    if (episodeImage == null || !android.webkit.URLUtil.isNetworkUrl(episodeImage)) {
                        episodeImage = imageUrl;
                    }
                    String guid = item.guid;
                    String itemTitle = item.title;
                    String pageLink = item.link;
                    // The media URI is the chosen link, either the media URL or the YouTube watch
                    // link.
                    Uri mediaUri = Uri.parse(itemLink);
                    Uri imageUri = episodeImage != null ? Uri.parse(episodeImage) : null;
                    String pubDate = item.pubDate;
                    String author = item.author;
                    episode = new app.podcast.PodcastEpisode(guid, itemTitle, summary, pageLink, mediaUri, imageUri, pubDate, author, duration);
                }
                if (episode != null) {
                    episodes.add(episode);
                }
                itemIndex++;
                // Resetting episode keeps a skipped item from adding the previous item's episode
                // again.
                episode = null;
            }
            app.podcast.PodcastInfo info;
            if (episodes.isEmpty()) {
                // A feed with no usable items is logged and returns null, the same result as a
                // failed parse.
                logging.AppLog.warn("Rss feed found but has 0 media links: %s", uri);
                info = null;
            } else {
                // The second argument is left null. remoteInfo passes on the header values read at
                // the start, or null when that request failed.
                info = new app.podcast.PodcastInfo(title, null, description, linkUri, uri, imageUrl, remoteInfo, episodes);
            }
            return info;
        }
        return null;
    }
}
