/*
 * Manages podcast subscriptions in the app database. It exports them as an OPML document through a
 * share chooser, adds or updates one feed, refreshes all stored subscriptions in parallel and
 * imports OPML outlines. A single feed goes from fetchFeed, which hands parsing to feedFetcher,
 * into addPodcast. addPodcast turns it into a record and a list of episode view models via
 * buildEpisodeList, writes the podcast row and adds episode links it has not stored yet, each with
 * a rising queue position. Database work goes through DBUtil.performBlocking, so methods that use
 * it must run off the main thread.
 */
package app.podcast;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.room.util.DBUtil;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import analytics.Analytics;
import analytics.EventLogger;
import app.coroutines.MusicDbQueryFunction;
import app.database.ArgsDispatcher;
import app.database.DatabaseQueryTask;
import app.database.DriveFileRecord;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.database.PodcastToGoogleDriveFileEntity;
import dao.PeriodicTiming;
import app.database.PlaylistEntryInserter;
import app.database.GoogleDriveFileStatements;
import dao.PlaylistToGoogleDriveFileDao;
import app.drive.util.DriveUtils;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import errors.ErrorReporter;
import app.feed.PodcastFeedFetcher;
import logging.AppLog;
import be.ceau.opml.OpmlWriter;
import app.persistence.DaoBatchFunction;
import prefs.AppPreferences;
import androidx.room.util.StringUtil;

import be.ceau.opml.OpmlWriteException;
import be.ceau.opml.entity.Body;
import be.ceau.opml.entity.Head;
import be.ceau.opml.entity.Opml;
import be.ceau.opml.entity.Outline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.DriveFileFactory;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.worker.AddPodcastWorker;

public final class PodcastManager {

    /**
     * Upper bound on feed refreshes in flight at once in updateAllPodcasts; max(4, 1) makes it 4.
     */
    public static final int MAX_CONCURRENT_UPDATES = Math.max(4, 1);

    /**
     * Used for toasts and to get the WorkManager instance.
     */
    @NonNull
    public final Context context;
    /**
     * Parser that fetchFeed delegates to, one per manager instance.
     */
    @NonNull
    public final PodcastFeedFetcher feedFetcher;
    @NonNull
    public final AtomicBoolean importing = new AtomicBoolean(false);

    public PodcastManager(@NonNull final Context context) {
        this.context = context;
        this.feedFetcher = new PodcastFeedFetcher();
    }

    /**
     * Builds an OPML 1.0 document with one outline per stored subscription and offers it as XML
     * text to any app that handles ACTION_SEND; the blocking query is why it needs a worker
     * thread.
     */
    @WorkerThread
    public static void exportSubscriptions(@NonNull final Activity activity) throws IOException {
        final List<DriveFileRecord> entries = (List<DriveFileRecord>) DBUtil.performBlocking(
            AppDatabase.instance.playlistToGoogleDriveFileDao().database, true, false,
            new MusicDbQueryFunction(23));
        final List<Outline> outlines = new ArrayList<>(entries.size());
        for (final DriveFileRecord entry : entries) {
            // Each outline maps the record's fileId to the OPML text attribute and its displayName
            // to xmlUrl, which is the attribute importFeeds reads back; outlines have no children.
            final Map<String, String> attributes = new HashMap<>();
            attributes.put("text", entry.fileId);
            attributes.put("xmlUrl", entry.displayName);
            outlines.add(new Outline(attributes, Collections.EMPTY_LIST));
        }
        // Only the title is set on the head; every other head field stays null.
        final Head head =
            new Head(activity.getString(R.string.podcast_subscriptions_title), null, null,
                null, null, null, null, null, null, null, null, null, null);
        final Body body = new Body(outlines);
        final Opml document = new Opml("1.0", head, body);
        final String xmlString;
        try {
            xmlString = new OpmlWriter().write(document);
        } catch (final OpmlWriteException e) {
            // Writer failures are rethrown as IOException so the method has a single checked
            // exception for callers.
            throw new IOException(e);
        }
        final CharSequence title = activity.getText(R.string.podcast_subscriptions_title);
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, xmlString);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.setType("text/xml");
        final Intent shareIntent = Intent.createChooser(intent, title);
        // If no app can handle the chooser, the user sees a toast instead of the exception
        // escaping.
        try {
            activity.startActivity(shareIntent);
        } catch (final ActivityNotFoundException ex) {
            UiUtils.showToast(activity, R.string.fail_to_open_url);
        }
    }

    /**
     * Converts each parsed episode into a web podcast view model, using the media URL as the title
     * when the feed gives none; podcast title and episode metadata are passed through as they are.
     */
    @NonNull
    public static ArrayList<MediaFileViewModel> buildEpisodeList(
        @NonNull final PodcastInfo podcastInfo) {
        final List<PodcastEpisode> episodes = podcastInfo.episodes;
        final ArrayList<MediaFileViewModel> list =
            new ArrayList<>((episodes != null) ? episodes.size() : 0);
        for (final PodcastEpisode episode : episodes) {
            String episodeTitle = episode.title;
            if (TextUtils.isEmpty(episodeTitle)) {
                episodeTitle = episode.mediaUrl.toString();
            }
            // Each episode is inserted at the front, so the list ends up in reverse feed order.
            list.add(0, DriveFileFactory
                .createWebPodcast(episode.guid, episode.mediaUrl, episode.articleUrl, episodeTitle,
                    podcastInfo.title, episode.imageUrl, episode.durationInSeconds, null,
                    episode.pubDate, episode.author, episode.description));
        }
        return list;
    }

    /**
     * Refreshes stored subscriptions concurrently and returns how many podcast ids the refresh
     * tasks put into podcastIds; those ids then get last_update_checked set to the current time in
     * one statement.
     */
    @WorkerThread
    public int updateAllPodcasts(final boolean firstAttempt) {
        final List<DriveFileRecord> entries = (List<DriveFileRecord>) DBUtil.performBlocking(
            AppDatabase.instance.playlistToGoogleDriveFileDao().database, true, false,
            new MusicDbQueryFunction(23));
        final List<DriveFileRecord> nonRecentEntries;
        // On a retry (firstAttempt false) only stale subscriptions are refreshed; on the first
        // attempt every one is.
        if (!firstAttempt) {
            nonRecentEntries = new ArrayList<>(entries.size());
            for (int i = 0; i < entries.size(); i++) {
                final DriveFileRecord entry = entries.get(i);
                // Example: a record stamped 7 hours ago gives 25,200,000 ms, above 21,600,000, so
                // it is refreshed; one stamped 5 hours ago gives 18,000,000 and is skipped.
                final long diffMsec = System.currentTimeMillis() - entry.timestamp;
                // Only podcasts not checked within the last six hours.
                if (diffMsec > 21600000L) {
                    nonRecentEntries.add(entry);
                }
            }
        } else {
            nonRecentEntries = entries;
        }
        final ArrayList<String> podcastIds = new ArrayList<>(nonRecentEntries.size());
        // The latch starts at one count per selected entry. The same latch, the semaphore and
        // podcastIds are given to every FeedRefreshTask, so podcastIds is shared across pool
        // threads.
        final CountDownLatch latch = new CountDownLatch(nonRecentEntries.size());
        final Semaphore semaphore = new Semaphore(MAX_CONCURRENT_UPDATES);
        for (int i = 0; i < nonRecentEntries.size(); i++) {
            final DriveFileRecord entry = nonRecentEntries.get(i);
            try {
                // Acquiring before submitting throttles the loop: once all permits are held, the
                // next entry waits here until a permit is released.
                semaphore.acquire();
            } catch (final InterruptedException e) {
                ErrorReporter.log(e);
                // Interruption while waiting drops the remaining entries and reports zero, even if
                // some tasks were already started.
                return 0;
            }
            ThreadPools.ioPool.execute(
                new FeedRefreshTask(this, entry, firstAttempt, podcastIds, semaphore, latch,
                    nonRecentEntries));
        }

        try {
            // Waits for the latch to reach zero; with no entries it starts at zero and returns at
            // once. If interrupted, the count of ids so far is returned and no timestamps are
            // written.
            latch.await();
        } catch (final InterruptedException e) {
            AppLog.log(Log.WARN, "Podcasts update interrupted", e);
            return podcastIds.size();
        }

        if (!podcastIds.isEmpty()) {
            final PlaylistToGoogleDriveFileDao dao = AppDatabase.instance.playlistToGoogleDriveFileDao();
            final long now = System.currentTimeMillis();
            final StringBuilder builder = new StringBuilder();
            builder.append("UPDATE PodcastEntity SET last_update_checked = ? WHERE podcast_id IN (");
            // The IN list gets one placeholder per id, e.g. three ids give IN (?,?,?); the SQL,
            // the time and the ids are passed to PlaylistEntryInserter.
            StringUtil.appendPlaceholders(builder, podcastIds.size());
            final String sql = builder.append(')').toString();
            DBUtil.performBlocking(dao.database, false, true,
                new PlaylistEntryInserter(now, sql, podcastIds));
        }
        // The global sync timestamp moves forward when at least half of the selected entries
        // produced an id. Integer division means 5 entries need only 2, and with no entries 0 >= 0
        // also advances it.
        if (podcastIds.size() >= nonRecentEntries.size() / 2) {
            final long nowMillis = System.currentTimeMillis();
            AppPreferences.prefs.edit().putLong("podcast_sync_timestamp", nowMillis).apply();
        }
        return podcastIds.size();
    }

    /**
     * Fetches the feed, stores or updates the podcast row and links episodes not yet stored;
     * returns the podcast record, or null when fetchFeed returns null. Fetch failures propagate as
     * IOException.
     */
    @Nullable
    public DriveFileRecord addPodcast(@NonNull final Uri feedUrl,
                                      @Nullable final LastModifiedInfo lastModifiedInfo,
                                      final boolean showErrorToast) throws IOException {
        final PodcastInfo podcastInfo = fetchFeed(feedUrl, lastModifiedInfo, showErrorToast);
        if (podcastInfo == null) {
            return null;
        }
        final DriveFileRecord entry = DriveFileRecord.fromEntry(podcastInfo);
        final ArrayList<MediaFileViewModel> files = buildEpisodeList(podcastInfo);

        final Pair<DriveFileRecord, Integer> pair;
        final PlaylistToGoogleDriveFileDao podcastsDao = AppDatabase.instance.playlistToGoogleDriveFileDao();
        final app.database.PodcastRow existingEntry = (app.database.PodcastRow) DBUtil.performBlocking(
            podcastsDao.database, true, false, new DatabaseQueryTask(entry.title, 21));
        // When the lookup on entry.title finds a row, the new record takes its uid and
        // ArgsDispatcher runs with 1. Otherwise it runs with 0, and only on that path is a
        // PodcastAdded event logged with the name and the result of query 22.
        if (existingEntry != null) {
            entry.uid = existingEntry.uid;
            final PlaylistToGoogleDriveFileDao podcastsDao2 = AppDatabase.instance.playlistToGoogleDriveFileDao();
            final DriveFileRecord[] objArr = new DriveFileRecord[]{entry};
            DBUtil.performBlocking(podcastsDao2.database, false, true,
                new ArgsDispatcher(podcastsDao2, objArr, 1));
        } else {
            final PlaylistToGoogleDriveFileDao podcastsDao3 = AppDatabase.instance.playlistToGoogleDriveFileDao();
            final DriveFileRecord[] objArr2 = new DriveFileRecord[]{entry};
            DBUtil.performBlocking(podcastsDao3.database, false, true,
                new ArgsDispatcher(podcastsDao3, objArr2, 0));

            final String podcastName = entry.displayName;
            final int numPodcasts = (Integer) DBUtil.performBlocking(
                AppDatabase.instance.playlistToGoogleDriveFileDao().database, true, false,
                new MusicDbQueryFunction(22));
            final Bundle bundle = new Bundle();
            bundle.putString("PodcastName", podcastName);
            bundle.putInt("NumPodcasts", numPodcasts);
            Analytics.firebaseAnalytics.logEvent("PodcastAdded", bundle);
            EventLogger.log("PodcastAdded", bundle);
        }
        DriveUtils.syncDownloadedFiles(files);

        final String podcastId = entry.title;
        final ArrayList<PodcastToGoogleDriveFileEntity> newEntries = new ArrayList<>(files.size());
        // New episodes are numbered from the value this query returns for the podcast plus one; a
        // result of 9 makes firstPosition 10.
        final int firstPosition = ((Integer) DBUtil.performBlocking(
            AppDatabase.instance.podcastToGoogleDriveFileDao().database, true, false,
            new DatabaseQueryTask(podcastId, 27))) + 1;
        final ArrayList<MediaFileViewModel> newEpisodes = new ArrayList<>();
        final HashSet<String> addedKeys = new HashSet<>();
        for (int i = 0; i < files.size(); i++) {
            final MediaFileViewModel episode = files.get(i);
            final PeriodicTiming entryDao = AppDatabase.instance.podcastToGoogleDriveFileDao();
            // An episode already linked to this podcast is not added again.
            final boolean exists = (app.database.PodcastEpisodeToDriveFile) DBUtil.performBlocking(entryDao.database, true,
                false, new GoogleDriveFileStatements(5, podcastId, episode.fileId)) != null;
            final String fileId = episode.fileId;
            if (!exists) {
                final String key = podcastId + "-" + fileId;
                // Skip duplicate episodes within the same feed.
                if (!addedKeys.contains(key)) {
                    final PodcastToGoogleDriveFileEntity playlistEntry = new PodcastToGoogleDriveFileEntity();
                    playlistEntry.podcastId = podcastId;
                    playlistEntry.googleDriveFileId = fileId;
                    // Positions come from the index in files, not in newEntries, so skipped
                    // episodes leave gaps: with firstPosition 10, index 2 gets 12 even when index
                    // 1 was skipped.
                    playlistEntry.numberInQueue = firstPosition + i;
                    addedKeys.add(key);
                    newEntries.add(playlistEntry);
                    newEpisodes.add(episode);
                }
            }
        }
        final PeriodicTiming entryDao = AppDatabase.instance.podcastToGoogleDriveFileDao();
        // All new links are written in one batch call after the loop.
        DBUtil.performBlocking(entryDao.database, false, true,
            new DaoBatchFunction(entryDao, 6, newEntries));
        // New episodes go to the play queue only when at least one fetched episode was already
        // stored or repeated in the feed, so when every episode is new nothing is queued; the
        // preference, on by default, must also allow it.
        if (newEpisodes.size() < files.size()
            && AppPreferences.prefs.getBoolean("auto_add_new_podcast_episodes_to_queue", true)) {
            for (final MediaFileViewModel episode : newEpisodes) {
                PlaylistToGoogleDriveFileEntity.addToQueue(episode);
            }
        }
        pair = Pair.create(entry, newEntries.size());
        return pair.first;
    }

    /**
     * Returns whatever feedFetcher.parseFeed yields for the URL and optional last-modified info,
     * which may be null.
     */
    @WorkerThread
    @Nullable
    public PodcastInfo fetchFeed(@NonNull final Uri feedUrl,
                                 @Nullable final LastModifiedInfo lastModifiedInfo,
                                 final boolean showErrorToast) throws IOException {
        String feedUrlString = feedUrl.toString();
        if (URLUtil.isNetworkUrl(feedUrlString)) {
            final Uri uri = Uri.parse(feedUrlString);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                if (host.startsWith("www.")) {
                    host = host.substring("www.".length());
                }
                if (host.startsWith("m.")) {
                    host = host.substring("m.".length());
                }
                if (TextUtils.equals(host, "youtube.com")) {
                    String channel = null;
                    if (uri.getPath().startsWith("/channel/") && uri.getPathSegments().size() > 1) {
                        channel = uri.getPathSegments().get(1);
                    } else if (uri.getPath().startsWith("/c/") && uri.getPathSegments().size() > 1) {
                        channel = uri.getPathSegments().get(1);
                    } else if (uri.getPath().startsWith("/@")) {
                        channel = uri.getPathSegments().get(0);
                    } else if (uri.getPath().startsWith("/feeds/videos.xml")) {
                        channel = uri.getQueryParameter("channel_id");
                    }
                }
            }
        }
        feedUrlString = feedUrl.toString();
        if (URLUtil.isNetworkUrl(feedUrlString)) {
            final Uri uri = Uri.parse(feedUrlString);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                if (host.startsWith("www.")) {
                    host = host.substring("www.".length());
                }
                if (host.startsWith("m.")) {
                    host = host.substring("m.".length());
                }
                if (TextUtils.equals(host, "youtube.com")) {
                    String playlist = uri.getQueryParameter("list");
                    if (uri.getPath().startsWith("/playlist")) {
                        playlist = uri.getQueryParameter("list");
                    }
                }
            }
        }
        try {
            return this.feedFetcher.parseFeed(feedUrl, lastModifiedInfo, showErrorToast);
        } catch (final IOException e) {
            // A failed fetch can show a toast and is then rethrown, so callers such as importFeeds
            // still see the failure.
            if (showErrorToast) {
                UiUtils.showToast(this.context, R.string.fail_to_refresh_feed);
            }
            throw e;
        }
    }

    /**
     * Subscribes to the feeds in OPML outlines and returns whether anything was imported or
     * scheduled; an empty list shows a toast and returns false.
     */
    public boolean importFeeds(final List<Outline> outlines) {
        // Fewer than five outlines are added on the calling thread through addPodcast with
        // progress toasts; five or more are handed to WorkManager.
        if (outlines.size() < 5) {
            if (outlines.isEmpty()) {
                UiUtils.showToast(this.context, R.string.no_media_urls_found);
                return false;
            }

            // The number of feeds in the imported list is small, import them immediately.
            UiUtils.showToast(this.context, R.string.importing_feeds_msg, outlines.size());
            int numImported = 0;
            for (final Outline opmlOutline : outlines) {
                final String feedUrl =
                    opmlOutline.getAttributes().get("xmlUrl");
                if (TextUtils.isEmpty(feedUrl)) {
                    AppLog.warn("Skipping feed %s as it doesn't have a URL",
                        opmlOutline.getAttributes().get("text"));
                    continue;
                }
                try {
                    // Called with no last-modified info and without error toasts; a null result or
                    // an IOException leaves numImported unchanged.
                    final DriveFileRecord entry = addPodcast(Uri.parse(feedUrl), null, false);
                    if (entry == null) {
                        continue;
                    }
                } catch (final IOException e) {
                    AppLog.log(Log.WARN, "Failed to import feed %s", e, feedUrl);
                    continue;
                }
                numImported++;
                UiUtils.showToast(this.context, R.string.imported_feed_msg, numImported,
                    outlines.size(),
                    opmlOutline.getAttributes().get("text"));
            }
            UiUtils.showToast(this.context, R.string.imported_feeds_msg, numImported);
            // True only if at least one feed was added.
            return numImported > 0;
        }

        // Import feeds in background.
        UiUtils.showToast(this.context, R.string.importing_feeds_msg, outlines.size());
        // Each background job waits for a connected network and a battery that is not low.
        final Constraints constraints = new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
            .build();
        final WorkManager workManager = WorkManager.getInstance(this.context);
        for (final Outline opmlOutline : outlines) {
            final String feedUrl =
                opmlOutline.getAttributes().get("xmlUrl");
            // Outlines with no xmlUrl are skipped here without a log entry.
            if (TextUtils.isEmpty(feedUrl)) {
                continue;
            }
            final Uri uri = Uri.parse(feedUrl);
            // The worker gets the URL under the key feed_url, with one request per feed.
            final Data inputData = new Data.Builder()
                .putString("feed_url", uri.toString())
                .build();
            final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AddPodcastWorker.class)
                .setConstraints(constraints)
                .setInputData(inputData)
                .build();
            workManager.enqueue(request);
        }
        // Returns true once requests are enqueued, whether or not the workers later succeed.
        return true;
    }

}
