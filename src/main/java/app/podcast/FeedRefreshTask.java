/*
 * Refreshes one podcast feed as one of many parallel tasks in a single feed update. The caller
 * gives every task the same results list, semaphore, latch and full feed list, so the latch count
 * tells each task how many feeds are still pending. Only a forced refresh that returned a record
 * and took longer than five seconds reports progress, as a toast showing the finished and total
 * counts, the feed's fileId and the elapsed seconds.
 */
package app.podcast;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;

import app.database.DriveFileRecord;

import app.drive.util.UiUtils;

import logging.AppLog;

import net.renvetix.androidmusicplayer.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

/**
 * Refreshes one podcast feed for PodcastManager's feed update: adds the feed again, collects the
 * title of an updated feed, then releases the semaphore permit and counts down the latch. This is
 * the app's kind 0 of the shrinker-merged FeedUpdateTask.
 */
public final class FeedRefreshTask implements Runnable {

    public final Object source;

    public final Object target;

    public final Object results;

    public final List items;

    public final Serializable guard;

    public final Object tracker;

    public final boolean force;

    /**
     * results collects the titles of updated feeds.
     */
    public FeedRefreshTask(PodcastManager podcastManager, DriveFileRecord driveFileRecord, boolean force, ArrayList arrayList, Semaphore semaphore, CountDownLatch countDownLatch, List<DriveFileRecord> list) {
        // The caller owns results, guard and tracker and passes the same instances to every task
        // of one update; items is the whole list of feeds being refreshed and is read only for its
        // size.
        source = podcastManager;
        target = driveFileRecord;
        this.force = force;
        results = arrayList;
        guard = semaphore;
        tracker = countDownLatch;
        items = list;
    }

    @Override
    public final void run() {
        boolean forceRefresh = force;
        Object trackerRef = tracker;
        Serializable guardRef = guard;
        List list = items;
        Object resultsRef = results;
        Object targetRef = target;
        Object sourceRef = source;
        final DriveFileRecord driveFile = (DriveFileRecord) targetRef;
        final String fileId = driveFile.fileId;
        final long startTimeMs = System.currentTimeMillis();
        System.currentTimeMillis();
        DriveFileRecord response = null;
        // The record's path, thumbnailUrl and sizeValue are given to addPodcast as its
        // LastModifiedInfo, and displayName is parsed as the feed URI.
        final LastModifiedInfo lastModifiedInfo = new LastModifiedInfo(
                driveFile.path, driveFile.thumbnailUrl,
                driveFile.sizeValue);
        try {
            DriveFileRecord updatedRecord = ((PodcastManager) sourceRef).addPodcast(Uri.parse(driveFile.displayName), lastModifiedInfo, forceRefresh);
            response = updatedRecord;
            // A null record means no updated feed came back, so no title is collected and the
            // toast step below is skipped.
            if (updatedRecord != null) {
                ((ArrayList) resultsRef).add(driveFile.title);
            }
        } catch (IOException e) {
            // The task ends here on an IOException, but the finally block still runs, so a failed
            // feed also gives back its permit and counts down the latch and does not keep the
            // waiting caller blocked.
            AppLog.log(5, "Failed to update feed %s", e, driveFile.displayName);
            return;
        } finally {
            // Release the semaphore.
            ((Semaphore) guardRef).release();
            ((CountDownLatch) trackerRef).countDown();
        }
        if (response == null) {
            return;
        }
        final long durationMs = System.currentTimeMillis() - startTimeMs;
        // Feeds finished so far across the whole update, e.g. 10 feeds with the latch now at 7
        // gives 3; it reflects the latch at this moment, while other tasks may still be counting
        // down.
        final long finishedCount = list.size() - ((CountDownLatch) trackerRef).getCount();
        final int totalCount = list.size();
        final Context context = ((PodcastManager) sourceRef).context;
        // A 6500 ms forced refresh is shown as 6.5 seconds next to, e.g., 3 of 10 and this feed's
        // fileId; quicker or unforced refreshes show nothing.
        if (durationMs > DateUtils.SECOND_IN_MILLIS * 5) {
            if (forceRefresh) {
                UiUtils.showToast(context, R.string.refreshed_podcast,
                        finishedCount, totalCount,
                        fileId, durationMs / 1000F);
            }
        }
        return;
    }
}
