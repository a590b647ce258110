/*
 * Static helpers for an Android podcast app, with no state shared between calls. They cover
 * next-run arithmetic for retried or periodic work, turning path-data strings into PathSegment
 * arrays, resolving podcast web links into Children results, walking a TransitionTable between two
 * keys, hashing, logging and a retry loop for atomic field updates. A few depend on each other:
 * parsePathData relies on truncateFloats, resolvePodcastUri on fetchItunesResults and
 * normalizeTitle, both log methods on buildLogTag, and createViewModel on sneakyThrow. The class
 * is abstract and leaves three continuation-taking methods to subclasses.
 */
package app.common;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.InputEvent;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.checks.Preconditions;
import app.collections.MapKeys;
import app.coroutines.SkipConfig;
import app.coroutines.TransitionTable;
import app.database.SyncTask;
import debug.DebugLog;
import ui.SearchResultsTask;
import app.drive.ItunesClient;
import app.drive.util.UiUtils;
import app.encoding.HexEncoder;
import errors.ErrorReporter;
import app.event.MediaHelper;
import app.lists.Lists;
import logging.AppLog;
import app.podcast.PodcastInfo;
import app.podcast.PodcastManager;
import app.podcasts.PodcastIndexClient;
import app.proxy.PathSegment;
import app.util.StringUtils;

import com.google.auth.ServiceAccountSigner$SigningException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.renvetix.androidmusicplayer.network.TooManyiTunesApiRequestException;
import net.renvetix.androidmusicplayer.viewmodel.ChangeObserver;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

import org.json.JSONException;

import app.coroutine.c_2;
import androidx.fragment.app.FragmentActivity;

public abstract class PodcastUtils {

    /**
     * Computes the absolute time in ms at which work should next run. The branches are tried in a
     * fixed order: override, then backoff, then one-time, then periodic. So an override on
     * periodic work wins even when the work is backed off.
     */
    public static long calculateNextRetryTime(boolean isBackedOff, int attemptCount, u5.a_2 backoffPolicy, long backoffDelay, long lastEnqueueTime, int periodCount, boolean isPeriodic, long initialDelay, long flexDuration, long intervalDuration, long scheduleOverride) {
        long backoff;
        // The getClass call throws NullPointerException on a null policy before any branch runs.
        backoffPolicy.getClass();
        // Backoff is capped at five hours.
        long maxBackoff = 18000000;
        if (scheduleOverride != Long.MAX_VALUE && isPeriodic) {
            if (periodCount != 0) {
                // Later periods run no sooner than 15 minutes after the last enqueue.
                long earliest = lastEnqueueTime + 900000;
                if (scheduleOverride < earliest) {
                    scheduleOverride = earliest;
                }
            }
            return scheduleOverride;
        }
        if (isBackedOff) {
            // Any policy other than LINEAR grows exponentially, because scalb doubles the delay
            // per attempt. Delay 30000 with attemptCount 3 gives 30000*2^2 = 120000, while LINEAR
            // gives 3*30000 = 90000. Either result is then capped at maxBackoff.
            if (backoffPolicy != u5.a_2.LINEAR) {
                backoff = (long) Math.scalb(backoffDelay, attemptCount - 1);
            } else {
                backoff = attemptCount * backoffDelay;
            }
            if (backoff <= maxBackoff) {
                maxBackoff = backoff;
            }
            return lastEnqueueTime + maxBackoff;
        }
        if (!isPeriodic) {
            // A lastEnqueueTime of -1 yields Long.MAX_VALUE, meaning no scheduled time; otherwise
            // the initial delay is added.
            return lastEnqueueTime == -1 ? Long.MAX_VALUE : lastEnqueueTime + initialDelay;
        }
        long nextRun = periodCount == 0 ? lastEnqueueTime + initialDelay : lastEnqueueTime + intervalDuration;
        // Only the first period with a flex window shorter than the interval is pushed to the
        // window's start. Interval 3600000, flex 900000, enqueue 0 and initial delay 0 give 0 +
        // 3600000 - 900000 = 2700000.
        return (flexDuration == intervalDuration || periodCount != 0) ? nextRun : (nextRun + intervalDuration) - flexDuration;
    }

    /**
     * Returns true when both arrays have the same length and each pair of segments shares a type
     * and parameter count, so one path can be matched to the other point by point. Null on either
     * side gives false.
     */
    public static boolean canInterpolatePath(PathSegment[] from, PathSegment[] to) {
        if (from == null || to == null || from.length != to.length) {
            return false;
        }
        for (int i = 0; i < from.length; i++) {
            if (from[i].type != to[i].type || from[i].params.length != to[i].params.length) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a new array of exactly size floats: values {1,2,3} with size 2 gives {1,2}, and with
     * size 5 gives {1,2,3,0,0}. A negative size logs a warning and returns null.
     */
    public static float[] truncateFloats(float[] values, int size) {
        if (size < 0) {
            DebugLog.warn();
            return null;
        }
        int length = values.length;
        if (length >= 0) {
            int min = Math.min(size, length);
            float[] copy = new float[size];
            System.arraycopy(values, 0, copy, 0, min);
            values = copy;
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
        return values;
    }

    /**
     * Splits path data into one PathSegment per command letter, holding the numbers that follow it
     * as params. Any unparsable number makes the whole result null rather than a partial path.
     */
    public static PathSegment[] parsePathData(String pathData) {
        ArrayList arrayList = new ArrayList();
        int start = 0;
        int end;
        for (end = 1; end < pathData.length(); end++) {
            // Advance to the next command letter; 'e' and 'E' belong to exponents.
            for (; end < pathData.length(); end++) {
                char charAt = pathData.charAt(end);
                // The two products are at most zero only for a letter between A and Z or between a
                // and z. So every ASCII letter other than e and E ends the current segment.
                if ((((charAt - 'Z') * (charAt - 'A')) <= 0 || ((charAt - 'z') * (charAt - 'a')) <= 0) && charAt != 'e' && charAt != 'E') {
                    break;
                }
            }
            // start sits on the previous command letter, so the trimmed substring is that letter
            // plus its numbers; the outer loop's increment then steps end past the new letter.
            String trim = pathData.substring(start, end).trim();
            if (!trim.isEmpty()) {
                float[] params;
                if (trim.charAt(0) == 'z' || trim.charAt(0) == 'Z') {
                    params = new float[0];
                } else {
                    try {
                        // Each number takes at least one character, so trim.length() slots are
                        // always enough; truncateFloats later cuts the array down to count.
                        float[] values = new float[trim.length()];
                        int length = trim.length();
                        int count = 0;
                        // Index 0 holds the command letter, so number scanning begins at 1.
                        int numberStart = 1;
                        while (numberStart < length) {
                            boolean exponent = false;
                            boolean seenDot = false;
                            boolean separator = false;
                            boolean endsWithNegOrDot = false;
                            int numberEnd;
                            for (numberEnd = numberStart; numberEnd < trim.length(); numberEnd++) {
                                char charAt = trim.charAt(numberEnd);
                                if (charAt == ' ') {
                                    exponent = false;
                                    separator = true;
                                } else if (charAt == 'E' || charAt == 'e') {
                                    exponent = true;
                                } else {
                                    switch (charAt) {
                                        case ',':
                                            exponent = false;
                                            separator = true;
                                            break;
                                        case '-':
                                            // A minus sign starts a new number unless it follows an exponent.
                                            if (numberEnd != numberStart && !exponent) {
                                                separator = true;
                                                endsWithNegOrDot = true;
                                            }
                                            exponent = false;
                                            break;
                                        case '.':
                                            // A second dot starts a new number.
                                            if (!seenDot) {
                                                seenDot = true;
                                            } else {
                                                separator = true;
                                                endsWithNegOrDot = true;
                                            }
                                            exponent = false;
                                            break;
                                        default:
                                            exponent = false;
                                            break;
                                    }
                                }
                                if (separator) {
                                    break;
                                }
                            }
                            if (numberStart < numberEnd) {
                                values[count] = Float.parseFloat(trim.substring(numberStart, numberEnd));
                                count++;
                            }
                            // After a minus sign or a second dot, that character is kept as the
                            // start of the next number; after a space or comma it is skipped.
                            // "M10-5" scans "10", stops at '-', restarts there and yields {10,
                            // -5}. By the same rules "1e-5" stays one number and ".5.5" gives
                            // {0.5, 0.5}.
                            numberStart = endsWithNegOrDot ? numberEnd : numberEnd + 1;
                        }
                        params = truncateFloats(values, count);
                    } catch (NumberFormatException e) {
                        ErrorReporter.report(StringUtils.concat("error in parsing \"", trim, "\""), e);
                        return null;
                    }
                }
                arrayList.add(new PathSegment(trim.charAt(0), params));
            }
            start = end;
        }
        // Handles a command letter that is the last character, such as a closing Z. The loop stops
        // with end one past that letter and never emits it, so it is added here with no
        // parameters. A one-character string such as "Z" also lands here.
        if (end - start == 1 && start < pathData.length()) {
            arrayList.add(new PathSegment(pathData.charAt(start), new float[0]));
        }
        return (PathSegment[]) arrayList.toArray(new PathSegment[0]);
    }

    /**
     * Builds the instance through the class's declared no-argument constructor. Reflective
     * failures go to Preconditions.fail with the class and cause, and null is returned only if
     * that call returns. A class that is not a ViewModel makes the cast throw ClassCastException.
     */
    public static ViewModel createViewModel(Class cls) {
        try {
            Object newInstance = cls.getDeclaredConstructor(null).newInstance(null);
            newInstance.getClass();
            return (ViewModel) newInstance;
        } catch (NoSuchMethodException e) {
            Preconditions.fail("Cannot create an instance of ", cls, e);
        } catch (InstantiationException e2) {
            Preconditions.fail("Cannot create an instance of ", cls, e2);
        } catch (IllegalAccessException e3) {
            Preconditions.fail("Cannot create an instance of ", cls, e3);
        } catch (InvocationTargetException e4) {
            // A failing constructor is passed on unchecked and unwrapped.
            throw sneakyThrow(e4);
        }
        return null;
    }

    /**
     * Logs String.format(format, arg) at debug level (3), but only when the tag from buildLogTag
     * is loggable at that level, so formatting is skipped otherwise.
     */
    public static void logDebug(Object arg, String tag, String format) {
        String buildLogTag = buildLogTag(tag);
        if (Log.isLoggable(buildLogTag, 3)) {
            Log.d(buildLogTag, String.format(format, arg));
        }
    }

    /**
     * Fills a new array with a fresh PathSegment built from each source segment by its copy
     * constructor, so replacing entries in the copy leaves source untouched.
     */
    public static PathSegment[] copyPathData(PathSegment[] source) {
        PathSegment[] copy = new PathSegment[source.length];
        for (int i = 0; i < source.length; i++) {
            copy[i] = new PathSegment(source[i]);
        }
        return copy;
    }

    /**
     * Uses the same gating as logDebug but at error level (6), and passes the exception on to
     * Log.e.
     */
    public static void logError(String tag, String message, Exception exc) {
        String buildLogTag = buildLogTag(tag);
        if (Log.isLoggable(buildLogTag, 6)) {
            Log.e(buildLogTag, message, exc);
        }
    }

    /**
     * Looks the id up through ItunesClient first. A JSON, IO or rate-limit failure, or a null
     * list, falls back to PodcastIndexClient with the same iTunes id. Only an IO failure of that
     * fallback yields Children.EMPTY; otherwise the list is wrapped as child containers.
     */
    public static Children fetchItunesResults(String podcastId) {
        List list;
        try {
            list = ItunesClient.instance.lookupPodcast(podcastId);
        } catch (JSONException | IOException | TooManyiTunesApiRequestException e) {
            AppLog.log(5, "Failed to get metadata from iTunes", e, new Object[0]);
            list = null;
        }
        if (list == null) {
            try {
                list = PodcastIndexClient.INSTANCE.getPodcastByItunesId(podcastId);
            } catch (IOException e) {
                return Children.EMPTY;
            }
        }
        return Children.withChildContainers(list);
    }

    /**
     * Turns a podcast web link into Children. podcasts.apple.com links use the podcast id and an
     * optional episode. podcasts.google.com feed links are decoded to a feed URI and fetched
     * through the PodcastManager store. Any other host gives Children.EMPTY.
     */
    public static Children resolvePodcastUri(Context context, Uri uri) {
        String lastPathSegment;
        String podcastId;
        String episodeId;
        String titleSlug = null;
        ItunesClient itunesClient = ItunesClient.instance;
        // For a path ending in a segment such as "id123", podcastId becomes "123" and the query
        // parameter i becomes episodeId. The segment before the last is kept as a title slug for
        // matching episodes.
        if (TextUtils.equals("podcasts.apple.com", uri.getHost()) && (lastPathSegment = uri.getLastPathSegment()) != null && lastPathSegment.startsWith("id")) {
            podcastId = lastPathSegment.substring(2);
        } else {
            podcastId = null;
        }
        if (!TextUtils.equals("podcasts.apple.com", uri.getHost())) {
            episodeId = null;
        } else {
            episodeId = uri.getQueryParameter("i");
        }
        if (TextUtils.equals("podcasts.apple.com", uri.getHost()) && uri.getPathSegments().size() >= 2) {
            titleSlug = (String) uri.getPathSegments().get(uri.getPathSegments().size() - 2);
        }
        if (podcastId != null && episodeId != null) {
            // Loading episodes needs a FragmentActivity for the SyncTask and for posting to the UI
            // thread, so other contexts get only the podcast-level results.
            if (!(context instanceof FragmentActivity)) {
                AppLog.warn("fetchResultsForITunesPodcastEpisodeId/Context is not FragmentActivity");
                return fetchItunesResults(podcastId);
            }
            FragmentActivity activity = (FragmentActivity) context;
            Children podcastResults = fetchItunesResults(podcastId);
            if (podcastResults.childContainers.size() == 0) {
                AppLog.warn("fetchResultsForITunesPodcastEpisodeId/No podcast found for id: %s", podcastId);
                return podcastResults;
            }
            // Observes the first podcast's contents. The observation is posted to the UI thread
            // together with the ChangeObserver, which holds the condition variable this thread
            // then waits on.
            androidx.lifecycle.LiveData observe = ((LibraryItem) podcastResults.childContainers.get(0)).observe(new SyncTask(activity, null, null), new MutableLiveData(2), new MutableLiveData(Boolean.FALSE), new MutableLiveData(null));
            ConditionVariable conditionVariable = new ConditionVariable(false);
            ChangeObserver changeObserver = new ChangeObserver(observe, conditionVariable);
            UiUtils.runOnUiThreadSafely(activity, new SearchResultsTask(observe, (Object) activity, (Object) changeObserver, 17));
            // Blocks the calling thread for up to 10000 ms. On timeout, a null value or an empty
            // episode list, the podcast-level results are returned instead.
            if (!conditionVariable.block(10000)) {
                AppLog.warn("fetchResultsForITunesPodcastEpisodeId/Timeout waiting for podcast episodes to load");
                return podcastResults;
            }
            Children children = (Children) observe.getValue();
            if (children == null) {
                AppLog.warn("fetchResultsForITunesPodcastEpisodeId/Podcast episodes LiveData returned null");
                return podcastResults;
            }
            if (children.flatten().isEmpty()) {
                return podcastResults;
            }
            if (!TextUtils.isEmpty(titleSlug)) {
                ArrayList arrayList = new ArrayList();
                for (MediaFileViewModel mediaFileViewModel : (List<MediaFileViewModel>) children.mediaFiles) {
                    String normalizedTitle = normalizeTitle(mediaFileViewModel.title);
                    String normalizedSlug = normalizeTitle(titleSlug);
                    // Matching works in both directions on normalized text. Slug "my-episode" and
                    // title "My Episode (Part 1)" normalize to "my episode" and "my episode part
                    // 1", and the title contains the slug. A slug made only of punctuation
                    // normalizes to an empty string, which every title contains.
                    if (normalizedTitle.contains(normalizedSlug) || normalizedSlug.contains(normalizedTitle)) {
                        arrayList.add(mediaFileViewModel);
                    }
                }
                if (!arrayList.isEmpty()) {
                    arrayList.size();
                    return Children.withMediaFiles(arrayList);
                }
            }
            // Reached when the slug is empty or matched nothing, in which case all episodes are
            // returned.
            AppLog.warn("fetchResultsForITunesPodcastEpisodeId/No episode found by title filter '%s',, returning all episodes: %s", titleSlug, episodeId);
            return children;
        }
        if (podcastId != null) {
            return fetchItunesResults(podcastId);
        }
        Uri feedUri = null;
        if (TextUtils.equals("podcasts.google.com", uri.getHost())) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments.size() >= 2 && TextUtils.equals("feed", pathSegments.get(0))) {
                // The path segment after "feed" is Base64 text, decoded with DEFAULT flags, whose
                // UTF-8 bytes form the feed URI.
                byte[] decode = Base64.decode(pathSegments.get(1), 0);
                feedUri = Uri.parse(new String(decode, StandardCharsets.UTF_8));
            }
        }
        if (feedUri == null) {
            return Children.EMPTY;
        }
        PodcastInfo podcastInfo = null;
        PodcastManager store = MediaHelper.getStore(context);
        try {
            // An IOException is logged and leaves podcastInfo null, which yields Children.EMPTY
            // just like a missing feed.
            podcastInfo = store.fetchFeed(feedUri, null, false);
        } catch (IOException e) {
            AppLog.log(5, "Failed to fetch feed", e, new Object[0]);
        }
        if (podcastInfo == null) {
            return Children.EMPTY;
        }
        return Children.withChildContainers(Collections.singletonList(PodcastListViewModel.fromFeed(podcastInfo)));
    }

    // Walks from one key to the other, taking at each step the farthest reachable key that does not overshoot.
    public static final List collectRangeEntries(TransitionTable table, int from, int to) {
        // Throws on a null table; equal keys give an empty list without reading the table.
        table.getClass();
        if (from == to) {
            return Lists.EMPTY;
        }
        boolean upward = to > from;
        ArrayList arrayList = new ArrayList();
        int current = from;
        while (upward ? current < to : current > to) {
            LinkedHashMap transitions = table.transitions;
            MapKeys mapKeys;
            // Going up, targets are scanned in descending order, so the first acceptable one is
            // the largest that does not pass to. Going down, ascending order picks the smallest
            // one that is not below to.
            if (upward) {
                TreeMap treeMap = (TreeMap) transitions.get(current);
                if (treeMap != null) {
                    NavigableSet keys = treeMap.descendingKeySet();
                    mapKeys = new MapKeys(treeMap, keys);
                } else {
                    mapKeys = null;
                }
            } else {
                TreeMap treeMap = (TreeMap) transitions.get(current);
                if (treeMap != null) {
                    Set keys = treeMap.keySet();
                    mapKeys = new MapKeys(treeMap, keys);
                } else {
                    mapKeys = null;
                }
            }
            if (mapKeys == null) {
                // A key with no transitions, or with no acceptable target, ends the walk with null
                // rather than a partial list.
                return null;
            }
            Map map = (Map) mapKeys.map;
            Iterator it = ((Iterable) mapKeys.keys).iterator();
            boolean found = false;
            while (it.hasNext()) {
                int target = ((Number) it.next()).intValue();
                // Going up, a target must satisfy current < target <= to; going down, to <= target
                // < current. Example: from 1 to 4, where 1 maps to {2,3,5} and 3 maps to {4}.
                // Target 5 overshoots, so 3 is taken, then 4, giving the entries for 1→3 and 3→4.
                if (upward ? current + 1 > target || target > to : to > target || target >= current) {
                    continue;
                }
                Object obj = map.get(target);
                // A null entry stored under an accepted key throws here.
                obj.getClass();
                arrayList.add(obj);
                found = true;
                current = target;
                break;
            }
            if (!found) {
                return null;
            }
        }
        return arrayList;
    }

    /**
     * Digests data with SHA-256 and hex-encodes the 32 bytes through the shared HexEncoder.
     * Returns null after reporting if the platform lacks the algorithm.
     */
    public static String sha256Hex(byte[] data) {
        try {
            return HexEncoder.INSTANCE.get().encode(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.report("Failed to compute SHA-256 hash.", e);
            return null;
        }
    }

    public static String buildLogTag(String tag) {
        // Before API 26, Log.isLoggable rejects tags over 23 characters, so the prefixed tag is
        // cut. "TRuntime." plus "SchedulerService" is 25 characters and becomes its first 23.
        if (Build.VERSION.SDK_INT < 26) {
            String concat = "TRuntime.".concat(tag);
            return concat.length() > 23 ? concat.substring(0, 23) : concat;
        }
        return "TRuntime.".concat(tag);
    }

    /**
     * Looks Looper up by name and calls getMainLooper reflectively, so a runtime without that
     * class or method returns false instead of failing. Returns true only when a main looper
     * object exists.
     */
    public static boolean isMainLooperAvailable() {
        try {
            return Class.forName("android.os.Looper").getDeclaredMethod("getMainLooper", null).invoke(null, null) != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }

    /**
     * Returns true only when config is active, the skip set (if there is one) does not contain
     * from, and either from <= to or the config is unbounded. A null config throws at getClass.
     */
    public static final boolean shouldSkipIndex(SkipConfig config, int from, int to) {
        config.getClass();
        return (from <= to || !config.bounded) && config.active && (config.skipSet == null || !config.skipSet.contains(from));
    }

    /**
     * Example: "Ep. 12: Hello!" becomes "ep  12  hello " after non-word characters are replaced
     * and the text is lowercased. Collapsing double spaces and trimming then gives "ep 12 hello";
     * null gives "".
     */
    public static String normalizeTitle(String title) {
        if (title == null) {
            return "";
        }
        String lowerCase = title.replaceAll("\\W", " ").toLowerCase(Locale.ROOT);
        // One replace pass leaves runs of three or more spaces only partly collapsed ("a   b"
        // becomes "a  b"), so the loop repeats until no double space remains.
        while (lowerCase.contains("  ")) {
            lowerCase = lowerCase.replace("  ", " ");
        }
        return lowerCase.trim();
    }

    /**
     * Returns the raw 32-byte HMAC-SHA256 of data under key. A missing algorithm is reported and
     * returns null, while a rejected key is rethrown as an unchecked
     * ServiceAccountSigner$SigningException.
     */
    public static byte[] hmacSha256(byte[] key, byte[] data) {
        try {
            Mac instance = Mac.getInstance("HmacSHA256");
            instance.init(new SecretKeySpec(key, "HmacSHA256"));
            return instance.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.report("HmacSHA256 must be supported by the JVM.", e);
            return null;
        } catch (InvalidKeyException e2) {
            throw new ServiceAccountSigner$SigningException("Invalid key used when calculating the AWS V4 Signature", e2);
        }
    }

    /**
     * Loops until the swap succeeds, returning true, or until the field is read as holding
     * something other than expected, returning false.
     */
    public static boolean compareAndSetUntilChanged(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, com.google.android.gms.internal.play_billing.k0_2 holder, Object expected, Object update) {
        while (true) {
            if (atomicReferenceFieldUpdater.compareAndSet(holder, expected, update)) {
                return true;
            }
            if (atomicReferenceFieldUpdater.get(holder) != expected && atomicReferenceFieldUpdater.get(holder) != expected) {
                return false;
            }
        }
    }

    public abstract Object execute(c_2 continuation);

    public abstract Object handleInputEvent(Uri uri, InputEvent inputEvent, c_2 continuation);

    public abstract Object fetchFeedData(Uri uri, c_2 continuation);

    /**
     * Casting to the erased type parameter lets a checked Throwable be thrown without declaring
     * it. The RuntimeException return type only lets callers write throw sneakyThrow(e), so that
     * path reads as ending there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
