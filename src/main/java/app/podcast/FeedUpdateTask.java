/*
 * A Runnable whose int kind picks one of two unrelated jobs, each set up by its own constructor,
 * with the untyped fields cast back in run. Kind 0 refreshes one podcast feed through
 * PodcastManager.addPodcast and records the title when a record comes back. It always releases a
 * shared Semaphore and counts down a CountDownLatch, so a caller can throttle and await a batch of
 * these tasks. Kind 1 builds an updated WorkSpec from an old and a new one, writes it and the
 * work's tags inside database transactions, and makes further writes when the flag is false.
 */
package app.podcast;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;

import androidx.work.impl.WorkDatabase;

import app.database.DriveFileRecord;

import app.drive.util.UiUtils;

import logging.AppLog;

import app.support.AppUtils;

import app.work.query.WorkIdTransaction;
import app.work.query.WorkNameDao;
import app.work.query.WorkProgressDao;
import androidx.work.impl.model.WorkSpec;
import app.work.query.WorkSpecDao;
import app.work.query.WorkSpecUpdateTransaction;

import app.work.util.WorkSpecUtils;

import net.renvetix.androidmusicplayer.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

public final class FeedUpdateTask implements Runnable {

    /**
     * 0 comes from the feed-refresh constructor and 1 from the work-update one; the casts in each
     * run branch only match the constructor that set that kind.
     */
    public final int kind;

    public final Object source;

    public final Object target;

    public final Object results;

    public final List items;

    public final Serializable guard;

    public final Object tracker;

    public final boolean force;

    /**
     * Work-update form: workSpecOld supplies state, backoff, timing and attempt count, workSpecNew
     * supplies the rest, workQuery is the id string passed to every DAO call, and set holds the
     * tags to store.
     */
    public FeedUpdateTask(WorkDatabase workDatabase, WorkSpec workSpecOld, WorkSpec workSpecNew, List listIdAndState, String workQuery, Set<String> set, boolean force) {
        kind = 1;
        source = workDatabase;
        target = workSpecOld;
        results = workSpecNew;
        items = listIdAndState;
        guard = workQuery;
        tracker = set;
        this.force = force;
    }

    /**
     * Feed-refresh form: arrayList collects the titles of refreshed feeds, the semaphore and latch
     * are shared across a batch, and list is that batch, whose size is the progress total.
     */
    public FeedUpdateTask(PodcastManager podcastManager, DriveFileRecord driveFileRecord, boolean force, ArrayList arrayList, Semaphore semaphore, CountDownLatch countDownLatch, List<DriveFileRecord> list) {
        kind = 0;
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
        int taskKind = kind;
        boolean forceRefresh = force;
        Object trackerRef = tracker;
        Serializable guardRef = guard;
        List list = items;
        Object resultsRef = results;
        Object targetRef = target;
        Object sourceRef = source;
        switch (taskKind) {
            case 0: {
                final DriveFileRecord driveFile = (DriveFileRecord) targetRef;
                final String fileId = driveFile.fileId;
                final long startTimeMs = System.currentTimeMillis();
                System.currentTimeMillis();
                DriveFileRecord response = null;
                // The record's path, thumbnail and size fields are passed in as the Last-Modified,
                // ETag and Content-Length values.
                final LastModifiedInfo lastModifiedInfo = new LastModifiedInfo(
                        driveFile.path, driveFile.thumbnailUrl,
                        driveFile.sizeValue);
                // Whatever happens inside, the finally block gives back one permit and counts the
                // latch down once, so a caller waiting on the latch is not left blocked by this
                // task.
                try {
                    // The record's displayName is parsed as the feed URI.
                    DriveFileRecord updatedRecord = ((PodcastManager) sourceRef).addPodcast(Uri.parse(driveFile.displayName), lastModifiedInfo, forceRefresh);
                    response = updatedRecord;
                    if (updatedRecord != null) {
                        ((ArrayList) resultsRef).add(driveFile.title);
                    }
                } catch (IOException e) {
                        // An IOException ends the task without a toast; the finally block below
                        // still runs before the return completes.
                        AppLog.log(5, "Failed to update feed %s", e, driveFile.displayName);
                    return;
                } finally {
                    // Release the semaphore.
                    ((Semaphore) guardRef).release();
                    ((CountDownLatch) trackerRef).countDown();
                }
                // A null result means no record came back, so no progress is reported.
                if (response == null) {
                    return;
                }
                final long durationMs = System.currentTimeMillis() - startTimeMs;
                // The latch has already been counted down for this task, so with 10 feeds and a
                // remaining count of 7 the toast shows 3 of 10.
                final long finishedCount = list.size() - ((CountDownLatch) trackerRef).getCount();
                final int totalCount = list.size();
                final Context context = ((PodcastManager) sourceRef).context;
                // The toast appears only for a forced refresh that took more than 5 seconds; for
                // example 7400 ms is shown as 7.4 seconds.
                if (durationMs > DateUtils.SECOND_IN_MILLIS * 5) {
                    if (forceRefresh) {
                        UiUtils.showToast(context, R.string.refreshed_podcast,
                                finishedCount, totalCount,
                                fileId, durationMs / 1000F);
                    }
                }
                return;
            }
            default: {
                WorkSpecDao workSpecDao = ((WorkDatabase) sourceRef).C();
                WorkNameDao workNameDao = ((WorkDatabase) sourceRef).D();
                WorkSpec workSpec = (WorkSpec) targetRef;
                WorkSpec next = (WorkSpec) resultsRef;
                // Copies the new spec, passing the old spec's state, backoff policy, period start
                // time, initial delay, attempt count plus one, last enqueue time and version.
                WorkSpec updatedSpec = WorkSpec.copy(next, null, workSpec.state, null, null, workSpec.backoffPolicy, workSpec.periodStartTime, workSpec.initialDelay, workSpec.runAttemptCount + 1, workSpec.lastEnqueueTime, workSpec.version, 29613053);
                // When the new spec's version is 1, the copy takes the new spec's last enqueue
                // time instead, and its version goes up by one, for example from 3 to 4.
                if (next.version == 1) {
                    updatedSpec.lastEnqueueTime = next.lastEnqueueTime;
                    updatedSpec.version++;
                }
                // The copy is combined with the id-and-state list before it is written.
                WorkSpec merge = WorkSpecUtils.merge(list, updatedSpec);
                workSpecDao.getClass();
                // Each write runs through performTransaction on the database of the DAO being
                // used.
                AppUtils.performTransaction(workSpecDao.database, false, true, new WorkSpecUpdateTransaction(workSpecDao, merge, 1));
                workNameDao.getClass();
                String workName = (String) guardRef;
                workName.getClass();
                AppUtils.performTransaction(workNameDao.database, false, true, new WorkIdTransaction(workName, 18));
                workNameDao.insertTags(workName, (Set) trackerRef);
                // With the flag false, the period start for this id is set to -1, and a further
                // transaction runs on the progress DAO for the same id.
                if (!forceRefresh) {
                    workSpecDao.setPeriodStart(-1L, workName);
                    WorkProgressDao workProgressDao = ((WorkDatabase) sourceRef).B();
                    workProgressDao.getClass();
                    AppUtils.performTransaction(workProgressDao.database, false, true, new WorkIdTransaction(workName, 6));
                    return;
                }
                return;
            }
        }
    }
}
