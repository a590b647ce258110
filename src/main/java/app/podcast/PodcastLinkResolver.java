/*
 * Resolves a shared podcast link into library results. A link whose last path segment starts with
 * id is looked up by that id, first through the iTunes client and then through Podcast Index. If
 * the link also has an episode id, the first podcast's episodes are loaded through its LiveData
 * with a wait of up to ten seconds, then narrowed by matching their titles against the link's
 * title slug. A feed link holds a Base64 feed address, which is fetched through PodcastManager and
 * returned as one podcast entry. Each failure falls back to the podcast-level results or to
 * Children.EMPTY.
 */
package app.podcast;

import android.content.Context;
import android.net.Uri;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import app.database.ObserveContext;
import app.drive.ItunesClient;
import app.drive.util.UiUtils;
import app.event.MediaHelper;
import app.podcasts.PodcastIndexClient;
import logging.AppLog;
import ui.SearchResultsTask;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.renvetix.androidmusicplayer.network.TooManyiTunesApiRequestException;
import net.renvetix.androidmusicplayer.viewmodel.ChangeObserver;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

import org.json.JSONException;

/**
 * Turns a podcast link (an Apple Podcasts page, or a podcasts.google.com feed link) into the
 * podcasts or episodes it names. These are the app's static helpers of the shrinker-merged
 * app.common.PodcastUtils.
 */
public final class PodcastLinkResolver {

    /**
     * An iTunes failure (JSON, network or rate limit) or a null list falls through to the Podcast
     * Index lookup by the same id; only an IOException there returns Children.EMPTY.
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

    public static Children resolvePodcastUri(Context context, Uri uri) {
        String lastPathSegment;
        String podcastId;
        String episodeId;
        String titleSlug = null;
        ItunesClient itunesClient = ItunesClient.instance;
        // For path segments like [us, podcast, my-show, id123] this takes podcastId "123" from the
        // last segment, and below it takes titleSlug "my-show" from the segment before it; the
        // episode id comes from the i query parameter.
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
        // Observing the episode list needs a FragmentActivity, so any other context gets only the
        // podcast-level lookup.
        if (podcastId != null && episodeId != null) {
            if (!(context instanceof FragmentActivity)) {
                AppLog.warn("fetchResultsForITunesPodcastEpisodeId/Context is not FragmentActivity");
                return fetchItunesResults(podcastId);
            }
            FragmentActivity activity = (FragmentActivity) context;
            Children podcastResults = fetchItunesResults(podcastId);
            if (podcastResults.mChildContainers.size() == 0) {
                AppLog.warn("fetchResultsForITunesPodcastEpisodeId/No podcast found for id: %s", podcastId);
                return podcastResults;
            }
            // Only the first podcast from the lookup is searched for the episode.
            androidx.lifecycle.LiveData observe = ((LibraryItem) podcastResults.mChildContainers.get(0)).observe(new ObserveContext(activity, null, null), new MutableLiveData(2), new MutableLiveData(Boolean.FALSE), new MutableLiveData(null));
            ConditionVariable conditionVariable = new ConditionVariable(false);
            ChangeObserver changeObserver = new ChangeObserver(observe, conditionVariable);
            // The LiveData is passed to the UI thread along with a ChangeObserver that holds
            // conditionVariable. This thread then blocks until the variable is opened or ten
            // seconds pass, and on a timeout it returns the podcast-level results.
            UiUtils.runOnUiThreadSafely(activity, new SearchResultsTask(observe, (Object) activity, (Object) changeObserver, 17));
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
            // Episodes are chosen by title, not by episodeId. Both sides go through normalizeTitle
            // and match if either contains the other, e.g. "Ep. 4: The Big Day!" becomes "ep 4 the
            // big day", which contains the slug the-big-day normalized to "the big day". An
            // episode whose title normalizes to an empty string matches any slug.
            if (!TextUtils.isEmpty(titleSlug)) {
                ArrayList arrayList = new ArrayList();
                for (MediaFileViewModel mediaFileViewModel : (List<MediaFileViewModel>) children.mMediaFiles) {
                    String normalizedTitle = normalizeTitle(mediaFileViewModel.title);
                    String normalizedSlug = normalizeTitle(titleSlug);
                    if (normalizedTitle.contains(normalizedSlug) || normalizedSlug.contains(normalizedTitle)) {
                        arrayList.add(mediaFileViewModel);
                    }
                }
                if (!arrayList.isEmpty()) {
                    arrayList.size();
                    return Children.withMediaFiles(arrayList);
                }
            }
            // Reached when the slug is empty or no title matched, and all loaded episodes are
            // returned.
            AppLog.warn("fetchResultsForITunesPodcastEpisodeId/No episode found by title filter '%s',, returning all episodes: %s", titleSlug, episodeId);
            return children;
        }
        // Podcast link without an episode id.
        if (podcastId != null) {
            return fetchItunesResults(podcastId);
        }
        Uri feedUri = null;
        if (TextUtils.equals("podcasts.google.com", uri.getHost())) {
            List<String> pathSegments = uri.getPathSegments();
            // A feed link's path is feed/<Base64>: the second segment is decoded with default
            // Base64 flags as UTF-8 text and parsed as the feed URI. Any other link leaves feedUri
            // null and gets Children.EMPTY.
            if (pathSegments.size() >= 2 && TextUtils.equals("feed", pathSegments.get(0))) {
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
            // A failed fetch is logged and then treated like a missing feed, returning
            // Children.EMPTY.
            podcastInfo = store.fetchFeed(feedUri, null, false);
        } catch (IOException e) {
            AppLog.log(5, "Failed to fetch feed", e, new Object[0]);
        }
        if (podcastInfo == null) {
            return Children.EMPTY;
        }
        return Children.withChildContainers(Collections.singletonList(PodcastListViewModel.fromFeed(podcastInfo)));
    }

    /**
     * Makes titles and slugs comparable. Each non-word character (anything but letters, digits and
     * underscore) becomes a space, and letters are lowercased with the root locale so the result
     * does not depend on the device language. Runs of spaces then collapse to one, and the ends
     * are trimmed; null gives an empty string.
     */
    public static String normalizeTitle(String title) {
        if (title == null) {
            return "";
        }
        String lowerCase = title.replaceAll("\\W", " ").toLowerCase(Locale.ROOT);
        while (lowerCase.contains("  ")) {
            lowerCase = lowerCase.replace("  ", " ");
        }
        return lowerCase.trim();
    }
}
