/*
 * Wraps one object in `target` and implements many unrelated callback and helper interfaces around
 * it, with `kind` choosing what the constructor builds and how a few shared methods such as `get`,
 * `toString` and the billing callbacks behave. The largest path is the podcast feed refresh.
 * `fetchRemoteMetadata` sends a HEAD request, and `parseFeed` compares the result with cached
 * headers, downloads and parses the RSS, then turns its items into episodes with durations. Other
 * methods read bytes from a wrapped stream, record consent sources in an enum map, route
 * measurement logs by level, drive cast seek controls, and handle billing, crash and preference
 * calls. Each method casts `target` to the type it needs, so the holder must be built with the
 * matching kind and target before any of them is called.
 */
package app.feed;

import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.media3.common.ParserException;

import collections.CompactList;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser$Reader$EndOfFileException;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;
import com.google.android.gms.internal.cast.y0_2;
import com.google.android.gms.internal.measurement.c1_2;
import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import measurement.ConsentType;
import measurement.EventHook;
import measurement.LogForwarder;
import measurement.MeasurementProxy;
import measurement.MeasurementService;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.service.BackgroundService;

import nullcheck.NullChecks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A method called on a holder whose target has a different type fails with ClassCastException at
 * its cast, so the caller must pair each interface use with a holder built for it.
 */
public final class FeedHolder implements
        parsing.StreamParser, artwork.BitmapListener, imageheader.ByteReader, continuation.TaskContinuation,
        analyticsbridge.AnalyticsEventReceiver, provider.Binding, com.android.billingclient.api.BillingClientStateListener,
        loading.LoadCallback, EventHook, com.google.android.gms.cast.framework.SessionManagerListener, netconnect.ConnectionFactory {
    /**
     * Read by the constructor, `onBillingSetupFinished`, `onBillingServiceDisconnected`, `get` and
     * `toString` to pick a branch; other methods ignore it and rely only on the type of `target`.
     */
    public final int kind;
    /**
     * Public and not final, so code outside this class can replace the wrapped object after
     * construction.
     */
    public Object target;

    /**
     * Builds a default target for the given kind. Kind 26 leaves the target null, and any kind
     * without a case gets the default branch.
     */
    public FeedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            // Creates a FeedEnvironment that is not kept, then runs `ensureInitialized` before the
            // parser is stored, so the parser is only visible once that step has run.
            case 15:
                {
                    new feedsetup.FeedEnvironment();
                    feedparsing.FeedParser parser = new feedparsing.FeedParser();
                    feedinit.FeedInit.ensureInitialized();
                    target = parser;
                    return;
                }
            // This factory is what `parseXmlFeed` later draws a fresh parser from.
            case 16:
                try {
                    target = XmlPullParserFactory.newInstance();
                    return;
                } catch (XmlPullParserException e) {
                    // Creation failure is raised as an error and the constructor does not return
                    // normally.
                    failures.Failure.raise("Couldn't create XmlPullParserFactory instance", e);
                    throw null;
                }
            // Starts empty; `setConsentSource`, `setConsentSourceFromCode` and `toString` later
            // fill and read it.
            case 17:
                target = new EnumMap<>(ConsentType.class);
                return;
            // Builds a main-thread Handler whose messages are asynchronous (the third constructor
            // argument is true). On API 28 and later a helper creates it; on older releases the
            // same constructor is reached through reflection.
            case 23:
                {
                    Looper mainLooper = Looper.getMainLooper();
                    Handler handler;
                    if (Build.VERSION.SDK_INT >= 28) {
                        handler = handlercompat.HandlerFactory28.createAsync(mainLooper);
                    } else {
                        try {
                            // Reflection is needed because this three-argument constructor is not
                            // public API before API 28.
                            handler = (Handler) Handler.class
                                    .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                                    .newInstance(mainLooper, null, Boolean.TRUE);
                        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                            handler = new Handler(mainLooper);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throwables.Rethrower.rethrow(cause);
                            throw null;
                        }
                    }
                    target = handler;
                    return;
                }
            // The empty deque is the pool that `recycle` later pushes cleared entries into.
            case 24:
                {
                    char[] chars = pooling.PoolUtil.CHAR_TABLE;
                    target = new ArrayDeque<>(0);
                    return;
                }
            case 26:
                return;
            // Unlike kind 15, this builds the parser without the environment and initialization
            // steps.
            case 28:
                target = new feedparsing.FeedParser();
                return;
            // Any kind without a case lands here. With the `true` flag, each `get` moves the entry
            // to the end, so iteration runs from least to most recently accessed.
            default:
                // Access-ordered map
                target = new LinkedHashMap<>(0, 0.75F, true);
                return;
        }
    }

    /**
     * Wraps a non-null instance as kind 25. For null, the code reports the problem through
     * `NullChecks` and returns null instead of throwing.
     */
    public static FeedHolder wrap(Object instance) {
        if (instance != null) {
            return new FeedHolder(25, instance);
        }
        NullChecks.reportNull("instance cannot be null");
        return null;
    }

    /**
     * Sends a HEAD request and collects Last-Modified, ETag and Content-Length into the info
     * object that `parseFeed` compares with the cached copy.
     */
    public static app.podcast.LastModifiedInfo fetchRemoteMetadata(Uri feedUrl) throws IOException {
        new StringBuilder("getLastModified(").append(feedUrl).append(")");
        System.currentTimeMillis();
        Integer missing = null;
        HttpURLConnection openConnection = app.net.HttpHelper.openConnection(feedUrl, "HEAD", null);
        try {
            String lastModified = openConnection.getHeaderField("last-modified");
            String etag = openConnection.getHeaderField("etag");
            // `getHeaderFieldInt` returns the default -1 when the header is absent or not a
            // number.
            int contentLengthInt = openConnection.getHeaderFieldInt("content-length", -1);
            Integer boxedLength = contentLengthInt;
            // A negative length becomes null. For example, a missing header gives -1 and is stored
            // as null, while 0 is kept as 0.
            Integer contentLength = contentLengthInt >= 0 ? boxedLength : missing;
            return new app.podcast.LastModifiedInfo(lastModified, etag, contentLength);
        } finally {
            // Runs in `finally`, so the connection is released even when reading a header throws.
            openConnection.disconnect();
            System.currentTimeMillis();
        }
    }

    private final void doNothing() {}

    /**
     * Returns null when the feed is unchanged since `cachedInfo`, is not RSS, fails to parse, or
     * yields no playable episode. `force`, or a null `cachedInfo`, skips the change check. An
     * IOException from the GET propagates, while one from the HEAD does not.
     */
    public app.podcast.PodcastInfo parseFeed(Uri uri, app.podcast.LastModifiedInfo cachedInfo, boolean force) throws IOException {
        app.podcast.LastModifiedInfo remoteInfo = null;
        // A HEAD failure is only logged. `remoteInfo` then stays null, the change check is
        // skipped, and the feed is downloaded anyway.
        try {
            remoteInfo = fetchRemoteMetadata(uri);
            if (!force && cachedInfo != null) {
                Integer cachedLength = cachedInfo.contentLength;
                boolean shouldParse;
                // A stored positive length decides the check on its own, and Last-Modified and
                // ETag are not consulted. For example, cached 1200 and remote 1200 means no parse;
                // a remote length of null or 1300 means parse.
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
                // Null here tells the caller the feed has not changed, which a caller cannot tell
                // apart from the other null returns.
                if (!shouldParse) {
                    return null;
                }
            }
        } catch (IOException e) {
            logging.AppLog.error(e, "Failed to get modified date and etag");
        }
        rss.RssChannel channel;
        // The labelled block lets the non-RSS case leave with a null channel without opening the
        // input stream.
        fetch: {
            String body;
            HttpURLConnection connection = null;
            try {
                connection = app.net.HttpHelper.openConnection(uri, "GET", null);
                // The Content-Type is checked before any body is read. A response that fails the
                // check ends the method with null instead of an exception.
                if (!GoogleDriveFileEntity.isRssFeed(connection.getContentType())) {
                    logging.AppLog.error(null, "Content-Type is not RSS feed: %s", connection.getContentType());
                    channel = null;
                    break fetch;
                }
                try (InputStream inputStream = connection.getInputStream()) {
                    // Reads through a 131072-byte buffer, passing 52428800 as the byte limit to
                    // `readBytes`.
                    byte[] bytes = app.drive.util.DriveUtils.readBytes(new BufferedInputStream(inputStream, 131072), 52428800);
                    // Decodes with the platform default charset; the text is encoded back to UTF-8
                    // bytes before parsing.
                    body = new String(bytes);
                }
            } catch (IOException e) {
                logging.AppLog.error(null, "Failed to parse %s as RSS feed: %s", uri, e.getMessage());
                throw e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // The parse runs synchronously on this thread, and both the success and failure paths
            // open the condition before `block`, so `block` returns at once. On failure the
            // reference stays null, which makes the channel null.
            AtomicReference reference = new AtomicReference<>(null);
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
            // When the channel has no `<image>` URL, the iTunes image href is used instead.
            if (imageUrl == null) {
                imageUrl = channel.itunes.imageHref;
            }
            List items = channel.items;
            items.isEmpty();
            int itemIndex = 0;
            // Builds at most one episode per item, in feed order.
            while (itemIndex < items.size()) {
                rss.RssItem item = (rss.RssItem) items.get(itemIndex);
                String mediaUrl = item.enclosureUrl;
                String itemLink = item.link;
                // The enclosure URL is preferred; the media-content URL is the fallback.
                if (mediaUrl == null) {
                    mediaUrl = item.mediaContentUrl;
                }
                // Without a media URL, a YouTube watch link is used as the media link
                if (!TextUtils.isEmpty(mediaUrl) || TextUtils.isEmpty(itemLink)
                        || !itemLink.startsWith("https://www.youtube.com/watch?v=")) {
                    itemLink = mediaUrl;
                }
                // Items without a usable URL produce no episode.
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
                        // Only an iTunes duration is parsed. The first pattern in `TimePatterns`
                        // that matches the whole text is used, and the others are not tried.
                        if (itunes != null && (durationText = itunes.duration) != null) {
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
                                // Holds one slot per capture group. A group that is not an integer
                                // is logged and left at 0; a group that did not take part in the
                                // match is null, which also throws NumberFormatException.
                                int[] parts = new int[groupCount];
                                int next;
                                for (int part = 0; part < groupCount; part = next) {
                                    next = part + 1;
                                    String group = matcher.group(next);
                                    Integer value;
                                    try {
                                        value = Integer.parseInt(group);
                                    } catch (NumberFormatException e) {
                                        logging.AppLog.log(5, "Duration is not int: '%s'", e, new Object[]{group});
                                        value = null;
                                    }
                                    if (value != null) {
                                        parts[part] = value;
                                    }
                                }
                                // Each group is a base-60 digit, e.g. h:m:s
                                int seconds = 0;
                                // For example, groups 1, 02 and 03 give (1*60+2)*60+3 = 3723
                                // seconds, while a single group of 90 gives 90 seconds.
                                for (int part = 0; part < groupCount; part++) {
                                    seconds = seconds * 60 + parts[part];
                                }
                                duration = seconds;
                                break durationParse;
                            }
                            // Text that no pattern matches is reported and logged, and the episode
                            // is still built with a null duration.
                            String reportMessage = "Unexpected duration: ".concat(durationText);
                            errors.ErrorReporter.report(new Exception(reportMessage));
                            logging.AppLog.warn("Unexpected duration: '%s'", durationText);
                            duration = null;
                        } else {
                            duration = null;
                        }
                    }
                    String episodeImage = item.imageUrl;
                    // An episode image that is missing or is not an http or https URL falls back
                    // to the channel image.
                    if (episodeImage == null || !android.webkit.URLUtil.isNetworkUrl(episodeImage)) {
                        episodeImage = imageUrl;
                    }
                    String guid = item.guid;
                    String itemTitle = item.title;
                    String pageLink = item.link;
                    // This is the media URL or, for the YouTube case above, the watch link.
                    Uri mediaUri = Uri.parse(itemLink);
                    Uri imageUri = episodeImage != null ? Uri.parse(episodeImage) : null;
                    String pubDate = item.pubDate;
                    String author = item.author;
                    episode = new app.podcast.PodcastEpisode(guid, itemTitle, summary, pageLink, mediaUri, imageUri, pubDate, author, duration);
                }
                // `episode` is reset to null after each item, so a skipped item cannot add the
                // previous item's episode a second time.
                if (episode != null) {
                    episodes.add(episode);
                }
                itemIndex++;
                episode = null;
            }
            app.podcast.PodcastInfo info;
            // A parsed feed with no usable items is treated like a failure and returns null.
            if (episodes.isEmpty()) {
                logging.AppLog.warn("Rss feed found but has 0 media links: %s", uri);
                info = null;
            } else {
                // Stores `remoteInfo`, which is null if the HEAD failed, so a later call can pass
                // it back as `cachedInfo`.
                info = new app.podcast.PodcastInfo(title, null, description, linkUri, uri, imageUrl, remoteInfo, episodes);
            }
            return info;
        }
        return null;
    }

    /**
     * The `getClass` call throws NullPointerException for a null key. `commit` writes
     * synchronously and returns whether the write succeeded.
     */
    public boolean saveLong(long value, String key) {
        key.getClass();
        return ((SharedPreferences) target).edit().putLong(key, value).commit();
    }

    /**
     * Clears the entry's references before pooling it, so pooled entries hold no old key or value.
     * `synchronized` serialises access to the ArrayDeque, which is not thread-safe itself. The
     * pool has no size limit.
     */
    public synchronized void recycle(recycling.PooledEntry entry) {
        entry.key = null;
        entry.value = null;
        ((ArrayDeque) target).offer(entry);
    }

    /**
     * Chooses a channel by level: 1 is debug, 2 is the error family, 4 is verbose, 5 is the
     * warning family, and any other level, 3 included, is info. Within a family, `internal` picks
     * the internal channel, otherwise a false `uploaded` picks the local one, and otherwise the
     * plain one. The logger's initialization is checked before each channel is used.
     */
    public void logAtLevel(int level, String message, List args, boolean internal, boolean uploaded) {
        components.Component forwarder = (LogForwarder) this.target;
        int levelIndex = level - 1;
        logchannel.LogChannel channel;
        if (levelIndex != 0) {
            if (levelIndex != 1) {
                if (levelIndex != 3) {
                    if (levelIndex != 4) {
                        measurement.MeasurementLogger logger = ((MeasurementService) forwarder.owner).logger;
                        MeasurementService.checkInitialized(logger);
                        channel = logger.info;
                    } else if (internal) {
                        measurement.MeasurementLogger logger = ((MeasurementService) forwarder.owner).logger;
                        MeasurementService.checkInitialized(logger);
                        channel = logger.internalWarning;
                    } else if (!uploaded) {
                        measurement.MeasurementLogger logger = ((MeasurementService) forwarder.owner).logger;
                        MeasurementService.checkInitialized(logger);
                        channel = logger.localWarning;
                    } else {
                        measurement.MeasurementLogger logger = ((MeasurementService) forwarder.owner).logger;
                        MeasurementService.checkInitialized(logger);
                        channel = logger.warning;
                    }
                } else {
                    measurement.MeasurementLogger logger = ((MeasurementService) forwarder.owner).logger;
                    MeasurementService.checkInitialized(logger);
                    channel = logger.verbose;
                }
            } else if (internal) {
                measurement.MeasurementLogger logger = ((MeasurementService) forwarder.owner).logger;
                MeasurementService.checkInitialized(logger);
                channel = logger.internalError;
            } else if (!uploaded) {
                measurement.MeasurementLogger logger = ((MeasurementService) forwarder.owner).logger;
                MeasurementService.checkInitialized(logger);
                channel = logger.localError;
            } else {
                measurement.MeasurementLogger logger = ((MeasurementService) forwarder.owner).logger;
                MeasurementService.checkInitialized(logger);
                channel = logger.error;
            }
        } else {
            measurement.MeasurementLogger logger = ((MeasurementService) forwarder.owner).logger;
            MeasurementService.checkInitialized(logger);
            channel = logger.debug;
        }
        // One, two or three arguments go to the matching overload. Zero or more than three log
        // only the message, and the arguments are dropped.
        int size = args.size();
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    channel.log(message);
                    return;
                }
                channel.logThree(message, args.get(0), args.get(1), args.get(2));
                return;
            }
            channel.logTwo(message, args.get(0), args.get(1));
            return;
        }
        // The one-argument overload takes the argument before the message.
        channel.logOne(args.get(0), message);
    }

    /**
     * Updates every tracked view first, then seeks when the client has media. The target position
     * is the range start plus the bar progress; for example, a start of 10000 and progress 5000
     * seek to 15000.
     */
    public void onSeekBarMoved(CastSeekBar seekBar) {
        castcontrols.RemoteMediaClientHolder holder = (castcontrols.RemoteMediaClientHolder) this.target;
        holder.getClass();
        int progress = seekBar.getProgress();
        Iterator iterator = holder.trackedViews.iterator();
        boolean seekable;
        while (true) {
            boolean hasNext = iterator.hasNext();
            seekable = true;
            if (!hasNext) {
                break;
            }
            y0_2 view = (y0_2) iterator.next();
            view.b = true;
            view.f();
        }
        castremote.RemoteClient client = holder.remoteClient();
        if (client != null && client.hasMedia()) {
            seekrange.SeekRange range = holder.seekRange;
            long position = range.rangeStart() + progress;
            // The request is flagged as live only when the client reports live content and the
            // position lies inside the live range; otherwise it is false.
            boolean live = !client.isLive() || !range.isInLiveRange(position) ? false : seekable;
            client.seek(new seekopts.SeekRequest(live, position));
        }
    }

    /**
     * Maps a code to a source: -30 is TCF, -20 and 0 are API, -10 is MANIFEST, 30 is
     * INITIALIZATION, and any other code is UNSET. The result overwrites any earlier entry for
     * that type.
     */
    public void setConsentSourceFromCode(ConsentType type, int code) {
        measurement.ConsentSource source;
        if (code != -30) {
            if (code != -20) {
                if (code == -10) {
                    source = measurement.ConsentSource.MANIFEST;
                } else if (code != 0) {
                    source = code != 30 ? measurement.ConsentSource.UNSET : measurement.ConsentSource.INITIALIZATION;
                } else {
                    source = measurement.ConsentSource.API;
                }
            } else {
                source = measurement.ConsentSource.API;
            }
        } else {
            source = measurement.ConsentSource.TCF;
        }
        ((EnumMap) target).put(type, source);
    }

    public void setConsentSource(ConsentType type, measurement.ConsentSource source) {
        ((EnumMap) target).put(type, source);
    }

    /**
     * When `refresh` is true, the code refreshes each tracked view; when it is false, it does
     * nothing beyond the null check on the holder.
     */
    public void refreshSeekViews(boolean refresh) {
        castcontrols.RemoteMediaClientHolder holder = (castcontrols.RemoteMediaClientHolder) this.target;
        if (refresh) {
            for (y0_2 view : (HashSet<y0_2>) holder.trackedViews) {
                holder.seekRange.rangeStart();
                view.f();
            }
            return;
        }
        holder.getClass();
    }

    @Override
    public void onEvent(String appId, String name, Bundle params) {
        boolean empty = TextUtils.isEmpty(appId);
        MeasurementProxy proxy = (MeasurementProxy) this.target;
        if (empty) {
            MeasurementService service = proxy.service;
            if (service != null) {
                measurement.MeasurementLogger logger = service.logger;
                MeasurementService.checkInitialized(logger);
                logger.error.logOne(name, "AppId not known when logging event");
            }
            return;
        }
        proxy.scheduler().post(new eventtasks.LogEventTask(this, appId, name, params));
    }

    @Override
    public int readUnsignedShort() throws DefaultImageHeaderParser$Reader$EndOfFileException {
        return readByte() << 8 | readByte();
    }

    @Override
    public short readByte() throws DefaultImageHeaderParser$Reader$EndOfFileException {
        try {
            int value = ((InputStream) target).read();
            if (value == -1) {
                throw new DefaultImageHeaderParser$Reader$EndOfFileException();
            }
            return (short) value;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onSessionEnded(com.google.android.gms.cast.framework.Session session, int error) {}

    @Override
    public void onSessionResumeFailed(com.google.android.gms.cast.framework.Session session, int error) {}

    @Override
    public void onSessionStartFailed(com.google.android.gms.cast.framework.Session session, int error) {}

    @Override
    public void onBillingSetupFinished(com.android.billingclient.api.BillingResult result) {
        switch (kind) {
            case 13:
                {
                    int responseCode = result.responseCode;
                    purchases.PurchaseManager manager = (purchases.PurchaseManager) this.target;
                    if (responseCode == 0) {
                        purchasetasks.PurchaseTask task = new purchasetasks.PurchaseTask(manager, 1);
                        manager.runQuery(purchases.PurchaseManager.productQuery(), task);
                    } else {
                        utils.Dialogs.showErrorWithEmail((hostui.HostActivity) manager.activity, R.string.billing_setup_failed, "support@player.example");
                        errors.ErrorReporter.report(new Exception("Billing setup failed: " + result.responseCode));
                    }
                    return;
                }
            default:
                if (result.responseCode == 0) {
                    ((ConditionVariable) this.target).open();
                }
                return;
        }
    }

    @Override
    public Object get() {
        switch (kind) {
            case 12:
                {
                    settingsstore.SettingsStore store = (settingsstore.SettingsStore) ((FeedHolder) this.target).target;
                    return new settingsview.SettingsView(store);
                }
            default:
                return this.target;
        }
    }

    @Override
    public Task then(Object value) {
        appsettings.AppSettings appSettingsData = (appsettings.AppSettings) value;
        controllerref.ControllerRef ref = (controllerref.ControllerRef) this.target;
        if (appSettingsData == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
            return Tasks.c(null);
        }
        crashreport.CrashController controller = (crashreport.CrashController) ref.controller;
        crashreport.CrashController.markInitialized(controller);
        controller.reportSender.sendReports(null, controller.executors.common);
        controller.sendSignal.complete(null);
        return Tasks.c(null);
    }

    @Override
    public void onSessionEnding(com.google.android.gms.cast.framework.Session session) {}

    @Override
    public void onSessionResumed(com.google.android.gms.cast.framework.Session session, boolean wasSuspended) {}

    @Override
    public void onSessionStarting(com.google.android.gms.cast.framework.Session session) {}

    @Override
    public void onSessionResuming(com.google.android.gms.cast.framework.Session session, String sessionId) {}

    @Override
    public int readBytes(int length, byte[] bytes) throws DefaultImageHeaderParser$Reader$EndOfFileException {
        try {
            int totalRead = 0;
            int read = 0;
            for (; totalRead < length; totalRead += read) {
                read = ((InputStream) target).read(bytes, totalRead, length - totalRead);
                if (read == -1) {
                    break;
                }
            }
            if (totalRead == 0 && read == -1) {
                throw new DefaultImageHeaderParser$Reader$EndOfFileException();
            }
            return totalRead;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        switch (kind) {
            case 13:
                logging.AppLog.warn("onBillingServiceDisconnected");
                return;
            default:
                return;
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ((artwork.ArtworkDecoder) target).setBitmap(bitmap, 3);
    }

    @Override
    public void logAppOpenEvent(Bundle bundle) {
        eventconnector.EventConnectorImpl connector = (eventconnector.EventConnectorImpl) (eventconnector.EventConnector) this.target;
        connector.getClass();
        if (!eventfilter.EventFilters.blockedOrigins.contains("clx") && !eventfilter.EventFilters.blockedEvents.contains("_ae")) {
            CompactList blockedParams = eventfilter.EventFilters.blockedParams;
            int count = blockedParams.size;
            int index = 0;
            boolean containsKey;
            // Logs only when the bundle has none of the blocked parameters
            do {
                // The do-while stops and sends once every blocked key has been checked. It exits
                // silently as soon as one is present, and an empty blocked list sends at once.
                if (index >= count) {
                    bundle.putLong("_r", 1L);
                    i1_2 client = (i1_2) connector.measurement.client;
                    client.a(new c1_2(client, "clx", "_ae", bundle, true));
                    return;
                }
                containsKey = bundle.containsKey((String) blockedParams.get(index));
                index++;
            } while (!containsKey);
        }
    }

    @Override
    public HttpURLConnection openConnection(URL url) throws IOException {
        Proxy proxy = (Proxy) this.target;
        return (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
    }

    @Override
    public void onSessionSuspended(com.google.android.gms.cast.framework.Session session, int reason) {}

    @Override
    public long skip(long total) {
        try {
            InputStream stream = (InputStream) this.target;
            if (total < 0L) {
                return 0L;
            }
            long remaining;
            long skipped;
            for (remaining = total; remaining > 0L; remaining -= skipped) {
                skipped = stream.skip(remaining);
                if (skipped <= 0L) {
                    if (stream.read() == -1) {
                        break;
                    }
                    skipped = 1L;
                }
            }
            return total - remaining;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onSessionStarted(com.google.android.gms.cast.framework.Session session, String sessionId) {
        BackgroundService backgroundService = (BackgroundService) this.target;
        playback.PlaybackController spotifyInternal = playerservices.Services.controller(backgroundService);
        if (spotifyInternal.isConnected()) {
            net.renvetix.androidmusicplayer.viewmodel.TrackModel selected = spotifyInternal.selected;
            boolean shouldSkipPlayback;
            if (selected != null && selected.isRemote()) {
                net.renvetix.androidmusicplayer.viewmodel.TrackModel current = spotifyInternal.queue.current;
                shouldSkipPlayback = false;
                if (current != null) {
                    playback.TrackChecks.check(current);
                    remoteplayer.RemotePlayer androidMusicPlayer = playerservices.Services.remotePlayer();
                    if (androidMusicPlayer != null && !androidMusicPlayer.isReleased()) {
                        shouldSkipPlayback = true;
                    }
                }
            } else {
                shouldSkipPlayback = spotifyInternal.player.playing.get();
            }
            if (!shouldSkipPlayback) {
                spotifyInternal.prepareForPlayback();
                contextcompat.ServiceStarter.startForeground(backgroundService, BackgroundService.buildIntent(backgroundService, "play", playerservices.Services.playbackExtras(backgroundService)));
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return "ProviderMetadata{ componentName=" + ((ComponentName) target).flattenToShortString() + " }";
            case 17:
                {
                    StringBuilder builder = new StringBuilder("1");
                    for (ConsentType type : ConsentType.values()) {
                        measurement.ConsentSource source = (measurement.ConsentSource) ((EnumMap) target).get(type);
                        if (source == null) {
                            source = measurement.ConsentSource.UNSET;
                        }
                        builder.append(source.code);
                    }
                    return builder.toString();
                }
            default:
                return super.toString();
        }
    }

    /**
     * Like `saveLong`, this needs a non-null key and commits synchronously, but the commit result
     * is discarded.
     */
    public void removePreference(String key) {
        key.getClass();
        ((SharedPreferences) target).edit().remove(key).commit();
    }

    /**
     * Returns `defaultValue` when the key has no stored value.
     */
    public long getPreferenceLong(String key, long defaultValue) {
        key.getClass();
        return ((SharedPreferences) target).getLong(key, defaultValue);
    }

    /**
     * Synchronizing on the controller means overlapping crashes are handled one at a time. The
     * crash timestamp is taken before the task is submitted, and the calling thread waits for the
     * task; a timeout or other failure is logged, not rethrown.
     */
    public void handleUncaughtException(appsettings.SettingsProvider settingsProvider, Thread thread, Throwable ex) {
        crashreport.CrashController controller = (crashreport.CrashController) this.target;
        synchronized (controller) {
            String message = "Handling uncaught exception \"" + ex + "\" from thread " + thread.getName();
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null);
            }
            threadcheck.ThreadChecks.assertBackground();
            long currentTimeMillis = System.currentTimeMillis();
            Task task = controller.executors.common.submit(new crashreport.UncaughtExceptionTask(controller, currentTimeMillis, ex, thread, settingsProvider));
            try {
                crashreport.TaskWaiter.await(task);
            } catch (TimeoutException e) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception e) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e);
            }
        }
    }

    @Override
    public Object parseXmlFeed(Uri uri, app.media.loader.DataSourceInputStream input) throws IOException {
        try {
            XmlPullParser parser = ((XmlPullParserFactory) target).newPullParser();
            parser.setInput(input, null);
            return (manifest.StreamManifest) new manifest.StreamManifestParser(uri.toString()).parse(parser);
        } catch (XmlPullParserException e) {
            // An XML error caused by an I/O failure surfaces as that IOException; every other XML
            // error becomes a ParserException.
            if (e.getDetail() instanceof IOException) {
                throw (IOException) e.getDetail();
            }
            throw ParserException.b(e, null);
        }
    }

    /**
     * Throws NullPointerException for a null holder before storing it.
     */
    public FeedHolder(castcontrols.RemoteMediaClientHolder remoteMediaClientHolder) {
        kind = 8;
        Objects.requireNonNull(remoteMediaClientHolder);
        this.target = remoteMediaClientHolder;
    }

    /**
     * Copies the given map, so later changes to the argument do not affect this holder.
     */
    public FeedHolder(EnumMap map) {
        kind = 17;
        EnumMap enumMap = new EnumMap<>(ConsentType.class);
        target = enumMap;
        enumMap.putAll(map);
    }

    /**
     * Stores the instance as given, with no default target built.
     */
    public FeedHolder(int kind, Object instance) {
        this.kind = kind;
        target = instance;
    }

    /**
     * Throws for a null context or factory, but only the config is kept as the target.
     */
    public FeedHolder(Context context, sources.SourceFactory dataSourceFactory, loaderconfig.LoaderConfig config) {
        kind = 3;
        context.getClass();
        dataSourceFactory.getClass();
        this.target = config;
    }

    /**
     * On API 25 and later this uses the API-25 content info type, and on older releases the legacy
     * type, both built from the same three values.
     */
    public FeedHolder(Uri imageUri, ClipDescription imageDescription, Uri linkUri) {
        kind = 22;
        if (Build.VERSION.SDK_INT >= 25) {
            target = new inputcontent.ContentInfoApi25(imageUri, imageDescription, linkUri);
        } else {
            target = new inputcontentlegacy.ContentInfoLegacy(imageUri, imageDescription, linkUri);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so nothing is checked and the original
        // throwable propagates as it is. The RuntimeException return type lets callers write
        // `throw sneakyThrow(...)` so the compiler sees the path end.
        throw (T) thrown;
    }
}
