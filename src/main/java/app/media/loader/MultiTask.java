/*
 * Runs one of five jobs on a background thread, chosen by kind, with first and second as that
 * job's inputs. Kinds 0 and 1 decode a bitmap, either from bytes in memory or from bytes read from
 * a Uri. Kind 2 calls EndpointDiscovery.d, and kind 3 counts the non-trashed files in a Google
 * Drive folder. Any other kind applies a worker's run outcome to the work store and returns
 * whether the work should be rescheduled. The inputs are cast without checks, so a kind paired
 * with the wrong inputs fails with ClassCastException.
 */
package app.media.loader;

import android.graphics.Bitmap;
import android.net.Uri;
import androidx.media3.datasource.DataSpec;
import android.text.TextUtils;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import de.sfuhrm.radiobrowser4j.EndpointDiscovery;

import app.drive.GoogleDriveHelper;
import app.core.FontResult;
import app.support.AppUtils;
import app.util.MultiTaskFunction;
import app.text.CharMath;
import app.work.query.LogEventData;
import app.work.query.TransactionCallable;
import androidx.work.impl.model.WorkSpec;
import app.work.query.WorkStore;
import app.work.query.WorkDatabaseHandle;
import app.work.runner.PlaylistQueueRow;
import app.work.runner.PodcastRow;
import app.work.runner.RunFailure;
import app.work.runner.RunOutcome;
import app.work.runner.RunSuccess;
import app.work.runner.WorkerTags;
import androidx.work.Data;
import androidx.work.Logger;
import work.PodcastQueueRow;
import androidx.work.ListenableWorker.Result;
import work.ResultRetry;
import work.WorkerResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import kotlin.NoWhenBranchMatchedException;

/** Runs one of several background tasks, selected by {@link #kind}. */
public final class MultiTask implements Callable {
    /**
     * Selects the branch in call; every value other than 0 to 3 takes the default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() throws IOException {
        switch (kind) {
            case 0: {
                ImageDecoder decoder = (ImageDecoder) first;
                byte[] data = (byte[]) second;
                boolean rotate = decoder.rotate;
                Bitmap bitmap = BitmapDecoding.decodeSampled(data, data.length, decoder.sampleSize);
                if (rotate) {
                    bitmap = BitmapDecoding.rotateBitmap(bitmap);
                }
                return bitmap;
            }
            case 1: {
                ImageDecoder decoder = (ImageDecoder) first;
                Uri uri = (Uri) second;
                // A fresh data source is created for each call and closed in the finally block,
                // whether or not reading and decoding succeed.
                DataSource dataSource = decoder.loader.createDataSource();
                int sampleSize = decoder.sampleSize;
                boolean rotate = decoder.rotate;
                try {
                    DataSpec dataSpec = new DataSpec(uri);
                    UriDataSource source = (UriDataSource) dataSource;
                    source.open(dataSpec);
                    // Starts at 1024 bytes and doubles when full. For example, a 3000-byte image
                    // fills 1024, grows to 2048, fills that, grows to 4096, then takes the last
                    // 952 bytes before read returns -1.
                    byte[] result = new byte[1024];
                    int totalRead = 0;
                    int bytesRead = 0;
                    while (bytesRead != -1) {
                        // Growing before each read keeps the requested length above zero, so the
                        // loop can only end when read returns -1.
                        if (totalRead == result.length) {
                            result = Arrays.copyOf(result, result.length * 2);
                        }
                        bytesRead = source.read(result, totalRead, result.length - totalRead);
                        if (bytesRead != -1) {
                            totalRead += bytesRead;
                        }
                    }
                    // Trims the buffer to the bytes actually read, so the decoder sees no unused
                    // trailing space.
                    byte[] data = Arrays.copyOf(result, totalRead);
                    Bitmap bitmap = BitmapDecoding.decodeSampled(data, data.length, sampleSize);
                    if (rotate) {
                        bitmap = BitmapDecoding.rotateBitmap(bitmap);
                    }

                    return bitmap;
                } finally {
                    ((UriDataSource) dataSource).close();
                }
            }
            case 2:
                return EndpointDiscovery.d((EndpointDiscovery) this.first, (String) this.second);
            case 3: {
                GoogleDriveHelper helper = (GoogleDriveHelper) this.first;
                FontResult fontResult = (FontResult) this.second;

                String borrowedFolder = fontResult.folderId;

                List<File> files = new ArrayList<>();
                // Empty means no token, so the first request omits setPageToken; the loop stops
                // when a response carries no next token.
                String pageToken = "";

                do {
                    Drive.Files.List request = helper.drive.files().list();
                    Locale locale = Locale.ROOT;
                    String resourceKey = fontResult.resourceKey;
                    // Lists only direct, non-trashed children of the folder, up to 1000 per page.
                    // It asks for just file ids and the next token, since only the count is used.
                    Drive.Files.List queryRequest = request
                            .setQ("'" +
                                    borrowedFolder
                                    + "' in parents" +
                                    " and trashed = false")
                            .setSpaces("drive")
                            .setPageSize(1000)
                            .setFields("nextPageToken,files(id)");

                    if (!TextUtils.isEmpty(pageToken)) {
                        queryRequest.setPageToken(pageToken);
                    }

                    // Resource-key headers are attached only when the result carries a key.
                    if (!TextUtils.isEmpty(resourceKey)) {
                        queryRequest
                                .setRequestHeaders(
                                        GoogleDriveHelper
                                                .buildResourceKeyHeaders(
                                                        borrowedFolder,
                                                        resourceKey
                                                )
                                );
                    }

                    FileList queryResult = queryRequest.execute();
                    files.addAll(queryResult.getFiles());
                    pageToken = queryResult.getNextPageToken();
                } while (!TextUtils.isEmpty(pageToken));

                // Counts files across all pages; for example, pages of 1000, 1000 and 500 give
                // 2500.
                return files.size();
            }
            default: {
                RunOutcome outcome = (RunOutcome) this.first;
                PodcastRow ctx = (PodcastRow) this.second;
                WorkSpec spec = ctx.spec;
                String workId = ctx.workId;
                WorkStore store = ctx.store;
                // defaultResult starts true, and each branch that ends the work clears it.
                // needsReschedule stays false unless a branch copies defaultResult into it, so
                // RunFailure always returns false.
                boolean defaultResult = true;
                boolean needsReschedule = false;

                if (outcome instanceof RunSuccess) {
                    Result result = ((RunSuccess) outcome).result;
                    // The state is read before the transaction below runs.
                    PodcastQueueRow completed = store.getState(workId);
                    WorkDatabaseHandle handle = ctx.db.transactionHandle();
                    AppUtils.performTransaction(handle.database, false, true, new TransactionCallable(workId, 6));
                    if (completed != null) {
                        // Only work still marked RUNNING has its worker result applied; other
                        // states fall to the checks further down.
                        if (completed == PodcastQueueRow.RUNNING) {
                            String tag = ctx.tag;
                            if (result instanceof WorkerResult) {
                                Logger.get().info(WorkerTags.TAG, "Worker result SUCCESS for " + tag);
                                // Periodic work is reset for its next period instead of being
                                // marked SUCCEEDED, so its dependents are not released here.
                                if (spec.isPeriodic()) {
                                    ctx.resetPeriodic();
                                } else {
                                    store.setState(PodcastQueueRow.SUCCEEDED, workId);
                                    Data data = ((WorkerResult) result).output;
                                    // Runs a transaction built from the worker's output data and
                                    // this work id.
                                    AppUtils.performTransaction(store.database, false, true, new MultiTaskFunction(data, 15, workId));
                                    // One timestamp is shared by every dependent released in this
                                    // pass, so all get the same period start.
                                    long now = System.currentTimeMillis();
                                    LogEventData dependency = ctx.dependencies;

                                    // Dependents that are blocked only on this work become enqueued
                                    for (String dependentId : (List<String>) dependency.getDependentIds(workId)) {
                                        if (store.getState(dependentId) == PodcastQueueRow.BLOCKED
                                                && (Boolean) AppUtils.performTransaction(dependency.database, true, false,
                                                        new TransactionCallable(dependentId, 2))) {
                                            Logger.get().info(WorkerTags.TAG, "Setting status to enqueued for ".concat(dependentId));
                                            store.setState(PodcastQueueRow.ENQUEUED, dependentId);
                                            store.setPeriodStart(now, dependentId);
                                        }
                                    }
                                }
                                // Success never reschedules, whether the work is periodic or
                                // one-off.
                                defaultResult = false;
                            } else if (result instanceof ResultRetry) {
                                Logger.get().info(WorkerTags.TAG, "Worker result RETRY for " + tag);
                                // Retry keeps defaultResult true, so after backing off the task
                                // returns true.
                                ctx.backOff(-256);
                            } else {
                                Logger.get().info(WorkerTags.TAG, "Worker result FAILURE for " + tag);
                                if (spec.isPeriodic()) {
                                    ctx.resetPeriodic();
                                } else {
                                    ctx.fail(result);
                                }
                                // A failure also resets periodic work instead of failing it;
                                // either way no reschedule is returned.
                                defaultResult = false;
                            }
                        } else if (!completed.isFinished()) {
                            // A state that is neither RUNNING nor finished is backed off and
                            // returns true; a finished state returns false.
                            ctx.backOff(-512);
                        } else {
                            defaultResult = false;
                        }
                    } else {
                        defaultResult = false;
                    }
                    needsReschedule = defaultResult;
                } else if (outcome instanceof RunFailure) {
                    ctx.fail(((RunFailure) outcome).result);
                } else {
                    if (!(outcome instanceof PlaylistQueueRow)) {
                        // Any outcome other than RunSuccess, RunFailure or PlaylistQueueRow
                        // throws.
                        throw new NoWhenBranchMatchedException();
                    }

                    int delay = ((PlaylistQueueRow) outcome).delay;
                    // Interrupted work is backed off by the outcome's delay and returns true,
                    // without checking the stored state.
                    if (CharMath.matches(spec.interrupted, Boolean.TRUE)) {
                        Logger.get().debug(WorkerTags.TAG, "Worker " + spec.workerClassName + " was interrupted. Backing off.");
                        ctx.backOff(delay);
                    } else {
                        PodcastQueueRow current = store.getState(workId);
                        // A null state is handled like a finished one: nothing is changed and
                        // false is returned.
                        if (current != null && !current.isFinished()) {
                            Logger.get().debug(WorkerTags.TAG, "Status for " + workId + " is " + current + "; not doing any work and rescheduling for later execution");
                            // Unfinished work is put back to ENQUEUED, with the outcome's delay as
                            // its backoff and a next run time of -1, and true is returned.
                            store.setState(PodcastQueueRow.ENQUEUED, workId);
                            store.setBackoffDelay(delay, workId);
                            store.setNextRunTime(-1L, workId);
                        } else {
                            Logger.get().debug(WorkerTags.TAG, "Status for " + workId + " is " + current + " ; not doing any work");
                            defaultResult = false;
                        }
                    }
                    needsReschedule = defaultResult;
                }

                return needsReschedule;
            }
        }
    }
}
