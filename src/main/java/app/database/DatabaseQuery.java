/*
 * Runs one of two fixed SQLite reads on the connection passed to invoke and returns the matching
 * rows as a list of mapped objects. Each instance carries two ints: one chooses which query runs,
 * and the other is bound as that query's only parameter. The first branch returns
 * GoogleDriveFileEntity rows whose id starts with 'web-podcast-', newest modified_time first. The
 * other returns WorkSpec rows with state 0 and schedule_requested_at -1, capped by how many
 * scheduling slots remain. Both branches look up column positions by name before stepping, copy
 * each row field by field, and close the statement in a finally block whether mapping finishes or
 * throws.
 */
package app.database;

import androidx.room.util.SQLiteStatementUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

import kotlin.jvm.functions.Function1;
import androidx.work.impl.model.WorkTypeConverters;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.NetworkRequestCompat;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.Constraints;
import androidx.work.WorkInfo;

/**
 * Implements Function1 so an instance can be passed as a one-argument function over a
 * SQLiteConnection. Both fields are final and each call prepares its own statement, so no state
 * carries over between calls and one instance can be invoked more than once.
 */
public final class DatabaseQuery implements Function1 {
    /**
     * Branch selector read by invoke: 0 runs the GoogleDriveFileEntity query, and every other
     * value runs the workspec query.
     */
    public final int $r8$classId;
    /**
     * Bound as the single query parameter. In branch 0 it is the row LIMIT; in the other branch it
     * is the total slot count from which already-scheduled work is subtracted.
     */
    public final int $sentHashesPerHop;

    /**
     * Arguments are taken in the reverse of field order: the first becomes the bound value and the
     * second the selector, so new DatabaseQuery(10, 0) runs the podcast query with LIMIT 10.
     */
    public DatabaseQuery(int i, int i2) {
        this.$r8$classId = i2;
        this.$sentHashesPerHop = i;
    }

    @Override // pg.l_2
    public final Object invoke(Object obj) {
        // Each branch casts obj to SQLiteConnection, so passing any other type throws
        // ClassCastException before a statement is prepared.
        switch (this.$r8$classId) {
            case 0:
                // Most recently modified web podcast entries, limited to the bound count
                SQLiteConnection _connection = (SQLiteConnection) obj;
                // LIKE matches only ids starting with 'web-podcast-' and, by SQLite default,
                // ignores ASCII letter case. LENGTH(modified_time) > 0 drops both empty strings
                // and NULLs, because LENGTH(NULL) is NULL and the comparison fails. The DESC
                // ordering compares the stored strings as text, so it follows time order only when
                // all values share one format and offset.
                final String str = "SELECT * FROM GoogleDriveFileEntity WHERE google_drive_file_id LIKE 'web-podcast-%' AND LENGTH(modified_time) > 0 ORDER BY modified_time DESC LIMIT ?";
                final SQLiteStatement _stmt = _connection.prepare(str);
                try {
                    // The bound value fills the LIMIT placeholder. Zero yields an empty list, and
                    // SQLite treats a negative LIMIT as no limit, so every matching row is then
                    // returned. Example: with a bound of 3 and 7 matching rows, the 3 with the
                    // greatest modified_time come back.
                    _stmt.bindLong(1, this.$sentHashesPerHop);
                    // Positions are resolved by name once per call, before any step, because
                    // SELECT * returns columns in table order rather than in the order they are
                    // read below. Every row then reads through these indices.
                    final int _columnIndexOfUid = SQLiteStatementUtil.getColumnIndex(_stmt, "uid");
                    final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndex(_stmt, "file_name");
                    final int _columnIndexOfFileSize = SQLiteStatementUtil.getColumnIndex(_stmt, "file_size");
                    final int _columnIndexOfArtistName = SQLiteStatementUtil.getColumnIndex(_stmt, "artist_name");
                    final int _columnIndexOfAlbumName = SQLiteStatementUtil.getColumnIndex(_stmt, "album_name");
                    final int _columnIndexOfGenre = SQLiteStatementUtil.getColumnIndex(_stmt, "genre");
                    final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndex(_stmt, "description");
                    final int _columnIndexOfGoogleDriveFileId = SQLiteStatementUtil.getColumnIndex(_stmt, "google_drive_file_id");
                    final int _columnIndexOfMimeType = SQLiteStatementUtil.getColumnIndex(_stmt, "mime_type");
                    final int _columnIndexOfResourceKey = SQLiteStatementUtil.getColumnIndex(_stmt, "resource_key");
                    final int _columnIndexOfTargetMimeType = SQLiteStatementUtil.getColumnIndex(_stmt, "target_mime_type");
                    final int _columnIndexOfTargetGoogleDriveFileId = SQLiteStatementUtil.getColumnIndex(_stmt, "target_google_drive_file_id");
                    final int _columnIndexOfTargetResourceKey = SQLiteStatementUtil.getColumnIndex(_stmt, "target_resource_key");
                    final int _columnIndexOfModifiedTimeRfc3339 = SQLiteStatementUtil.getColumnIndex(_stmt, "modified_time");
                    // The duration2 column fills durationInSeconds and the duration column fills
                    // durationInSecondsOld. Both are read on every row, so swapping these two
                    // indices would silently exchange the values.
                    final int _columnIndexOfDurationInSeconds = SQLiteStatementUtil.getColumnIndex(_stmt, "duration2");
                    final int _columnIndexOfDurationInSecondsOld = SQLiteStatementUtil.getColumnIndex(_stmt, "duration");
                    final int _columnIndexOfParentFolderId = SQLiteStatementUtil.getColumnIndex(_stmt, "parent_folder_id");
                    final int _columnIndexOfLastSyncTime = SQLiteStatementUtil.getColumnIndex(_stmt, "last_synced_time");
                    final int _columnIndexOfIsDownloading = SQLiteStatementUtil.getColumnIndex(_stmt, "is_downloading");
                    final int _columnIndexOfFrequency = SQLiteStatementUtil.getColumnIndex(_stmt, "frequency");
                    final int _columnIndexOfLocalFileUri = SQLiteStatementUtil.getColumnIndex(_stmt, "local_file_uri");
                    final int _columnIndexOfArticleUri = SQLiteStatementUtil.getColumnIndex(_stmt, "article_uri");
                    final int _columnIndexOfProgressTimeInMs = SQLiteStatementUtil.getColumnIndex(_stmt, "progress_time");
                    final int _columnIndexOfBookmarks = SQLiteStatementUtil.getColumnIndex(_stmt, "bookmarks");
                    final int _columnIndexOfUpdateAvailableTime = SQLiteStatementUtil.getColumnIndex(_stmt, "update_available_time");
                    final int _columnIndexOfThumbnailUri = SQLiteStatementUtil.getColumnIndex(_stmt, "thumbnail_uri");
                    final int _columnIndexOfNumMediaFiles = SQLiteStatementUtil.getColumnIndex(_stmt, "num_media");
                    final int _columnIndexOfNumChildren = SQLiteStatementUtil.getColumnIndex(_stmt, "num_children");
                    // Collects one entity per row in query order. It is empty when nothing matches
                    // and is never null.
                    final List<GoogleDriveFileEntity> _result = new ArrayList<GoogleDriveFileEntity>();
                    // Each step advances one row and returns false after the last row, which ends
                    // the loop.
                    while (_stmt.step()) {
                        final GoogleDriveFileEntity _item;
                        _item = new GoogleDriveFileEntity();
                        // uid is read as a long and narrowed to int, so a stored value outside int
                        // range would wrap.
                        _item.uid = (int)_stmt.getLong(_columnIndexOfUid);
                        // Text columns pass through an isNull check so that a NULL column becomes
                        // a Java null instead of being read with getText.
                        if (_stmt.isNull(_columnIndexOfFileName)) {
                            _item.fileName = null;
                        } else {
                            _item.fileName = _stmt.getText(_columnIndexOfFileName);
                        }
                        // fileSize, like the other long and int fields in this mapping, is read
                        // without a null check.
                        _item.fileSize = _stmt.getLong(_columnIndexOfFileSize);
                        if (_stmt.isNull(_columnIndexOfArtistName)) {
                            _item.artistName = null;
                        } else {
                            _item.artistName = _stmt.getText(_columnIndexOfArtistName);
                        }
                        if (_stmt.isNull(_columnIndexOfAlbumName)) {
                            _item.albumName = null;
                        } else {
                            _item.albumName = _stmt.getText(_columnIndexOfAlbumName);
                        }
                        if (_stmt.isNull(_columnIndexOfGenre)) {
                            _item.genre = null;
                        } else {
                            _item.genre = _stmt.getText(_columnIndexOfGenre);
                        }
                        if (_stmt.isNull(_columnIndexOfDescription)) {
                            _item.description = null;
                        } else {
                            _item.description = _stmt.getText(_columnIndexOfDescription);
                        }
                        if (_stmt.isNull(_columnIndexOfGoogleDriveFileId)) {
                            _item.googleDriveFileId = null;
                        } else {
                            _item.googleDriveFileId = _stmt.getText(_columnIndexOfGoogleDriveFileId);
                        }
                        if (_stmt.isNull(_columnIndexOfMimeType)) {
                            _item.mimeType = null;
                        } else {
                            _item.mimeType = _stmt.getText(_columnIndexOfMimeType);
                        }
                        if (_stmt.isNull(_columnIndexOfResourceKey)) {
                            _item.resourceKey = null;
                        } else {
                            _item.resourceKey = _stmt.getText(_columnIndexOfResourceKey);
                        }
                        if (_stmt.isNull(_columnIndexOfTargetMimeType)) {
                            _item.targetMimeType = null;
                        } else {
                            _item.targetMimeType = _stmt.getText(_columnIndexOfTargetMimeType);
                        }
                        if (_stmt.isNull(_columnIndexOfTargetGoogleDriveFileId)) {
                            _item.targetGdfId = null;
                        } else {
                            _item.targetGdfId = _stmt.getText(_columnIndexOfTargetGoogleDriveFileId);
                        }
                        if (_stmt.isNull(_columnIndexOfTargetResourceKey)) {
                            _item.targetResourceKey = null;
                        } else {
                            _item.targetResourceKey = _stmt.getText(_columnIndexOfTargetResourceKey);
                        }
                        if (_stmt.isNull(_columnIndexOfModifiedTimeRfc3339)) {
                            _item.modifiedTimeRfc3339 = null;
                        } else {
                            _item.modifiedTimeRfc3339 = _stmt.getText(_columnIndexOfModifiedTimeRfc3339);
                        }
                        _item.durationInSeconds = _stmt.getLong(_columnIndexOfDurationInSeconds);
                        _item.durationInSecondsOld = _stmt.getLong(_columnIndexOfDurationInSecondsOld);
                        if (_stmt.isNull(_columnIndexOfParentFolderId)) {
                            _item.parentFolderId = null;
                        } else {
                            _item.parentFolderId = _stmt.getText(_columnIndexOfParentFolderId);
                        }
                        _item.lastSyncTime = _stmt.getLong(_columnIndexOfLastSyncTime);
                        final int _tmp;
                        // is_downloading is stored as an integer, and any nonzero value maps to
                        // true: 2 gives true, 0 gives false.
                        _tmp = (int)_stmt.getLong(_columnIndexOfIsDownloading);
                        _item.isDownloading = _tmp != 0;
                        _item.frequency = _stmt.getLong(_columnIndexOfFrequency);
                        String _tmp_1;
                        if (_stmt.isNull(_columnIndexOfLocalFileUri)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _stmt.getText(_columnIndexOfLocalFileUri);
                        }
                        // The local_file_uri text, or null when the column is NULL, goes through
                        // UriConverter.toUri to produce the field's value. article_uri below
                        // follows the same path.
                        _item.localFileUri = UriConverter.toUri(_tmp_1);
                        String _tmp_2;
                        if (_stmt.isNull(_columnIndexOfArticleUri)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _stmt.getText(_columnIndexOfArticleUri);
                        }
                        _item.articleUri = UriConverter.toUri(_tmp_2);
                        _item.progressTimeInMs = _stmt.getLong(_columnIndexOfProgressTimeInMs);
                        if (_stmt.isNull(_columnIndexOfBookmarks)) {
                            _item.bookmarks = null;
                        } else {
                            _item.bookmarks = _stmt.getText(_columnIndexOfBookmarks);
                        }
                        _item.updateAvailableTime = _stmt.getLong(_columnIndexOfUpdateAvailableTime);
                        if (_stmt.isNull(_columnIndexOfThumbnailUri)) {
                            _item.thumbnailUri = null;
                        } else {
                            _item.thumbnailUri = _stmt.getText(_columnIndexOfThumbnailUri);
                        }
                        // Both counts are read as longs and narrowed to int.
                        _item.numMediaFiles = (int)_stmt.getLong(_columnIndexOfNumMediaFiles);
                        _item.numChildren = (int)_stmt.getLong(_columnIndexOfNumChildren);
                        _result.add(_item);
                    }
                    // The return sits inside try, so the finally block still closes the statement
                    // after the list is built. If mapping throws, the statement is closed as well
                    // and no partial list is returned.
                    return _result;
                } finally {
                    _stmt.close();
                }
            // Handles every selector value other than 0.
            default:
                // Enqueued work not yet scheduled, limited to the free scheduling slots
                SQLiteConnection _connection2 = (SQLiteConnection) obj;
                // One placeholder sets the cap. The subquery counts rows whose
                // schedule_requested_at is not -1, whose content_uri_triggers has zero length and
                // whose state is not 2, 3 or 5; NULL triggers are not counted because LENGTH(NULL)
                // is NULL. Two-argument MAX keeps the limit at zero or above: a bound of 20 with
                // 15 counted rows gives LIMIT 5, and 25 counted gives MAX(-5, 0) = 0, an empty
                // list. Without that floor the result would be a negative LIMIT, which SQLite
                // reads as no limit. Ascending last_enqueue_time lets the earliest enqueued rows
                // take the free slots first.
                final String str2 = "SELECT * FROM workspec WHERE state=0 AND schedule_requested_at=-1 ORDER BY last_enqueue_time LIMIT (SELECT MAX(?-COUNT(*), 0) FROM workspec WHERE schedule_requested_at<>-1 AND LENGTH(content_uri_triggers)=0 AND state NOT IN (2, 3, 5))";
                final SQLiteStatement _stmt2 = _connection2.prepare(str2);
                try {
                    // The only placeholder sits inside the LIMIT subquery, so index 1 supplies the
                    // total slot count there.
                    _stmt2.bindLong(1, this.$sentHashesPerHop);
                    // As in the first branch, positions are looked up by name once, before
                    // stepping, and reused for every row.
                    final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndex(_stmt2, "id");
                    final int _columnIndexOfState = SQLiteStatementUtil.getColumnIndex(_stmt2, "state");
                    final int _columnIndexOfWorkerClassName = SQLiteStatementUtil.getColumnIndex(_stmt2, "worker_class_name");
                    final int _columnIndexOfInputMergerClassName = SQLiteStatementUtil.getColumnIndex(_stmt2, "input_merger_class_name");
                    final int _columnIndexOfInput = SQLiteStatementUtil.getColumnIndex(_stmt2, "input");
                    final int _columnIndexOfOutput = SQLiteStatementUtil.getColumnIndex(_stmt2, "output");
                    final int _columnIndexOfInitialDelay = SQLiteStatementUtil.getColumnIndex(_stmt2, "initial_delay");
                    final int _columnIndexOfIntervalDuration = SQLiteStatementUtil.getColumnIndex(_stmt2, "interval_duration");
                    final int _columnIndexOfFlexDuration = SQLiteStatementUtil.getColumnIndex(_stmt2, "flex_duration");
                    final int _columnIndexOfRunAttemptCount = SQLiteStatementUtil.getColumnIndex(_stmt2, "run_attempt_count");
                    final int _columnIndexOfBackoffPolicy = SQLiteStatementUtil.getColumnIndex(_stmt2, "backoff_policy");
                    final int _columnIndexOfBackoffDelayDuration = SQLiteStatementUtil.getColumnIndex(_stmt2, "backoff_delay_duration");
                    final int _columnIndexOfLastEnqueueTime = SQLiteStatementUtil.getColumnIndex(_stmt2, "last_enqueue_time");
                    final int _columnIndexOfMinimumRetentionDuration = SQLiteStatementUtil.getColumnIndex(_stmt2, "minimum_retention_duration");
                    final int _columnIndexOfScheduleRequestedAt = SQLiteStatementUtil.getColumnIndex(_stmt2, "schedule_requested_at");
                    final int _columnIndexOfRunInForeground = SQLiteStatementUtil.getColumnIndex(_stmt2, "run_in_foreground");
                    final int _columnIndexOfOutOfQuotaPolicy = SQLiteStatementUtil.getColumnIndex(_stmt2, "out_of_quota_policy");
                    final int _columnIndexOfPeriodCount = SQLiteStatementUtil.getColumnIndex(_stmt2, "period_count");
                    final int _columnIndexOfGeneration = SQLiteStatementUtil.getColumnIndex(_stmt2, "generation");
                    final int _columnIndexOfNextScheduleTimeOverride = SQLiteStatementUtil.getColumnIndex(_stmt2, "next_schedule_time_override");
                    final int _columnIndexOfNextScheduleTimeOverrideGeneration = SQLiteStatementUtil.getColumnIndex(_stmt2, "next_schedule_time_override_generation");
                    final int _columnIndexOfStopReason = SQLiteStatementUtil.getColumnIndex(_stmt2, "stop_reason");
                    final int _columnIndexOfTraceTag = SQLiteStatementUtil.getColumnIndex(_stmt2, "trace_tag");
                    final int _columnIndexOfBackoffOnSystemInterruptions = SQLiteStatementUtil.getColumnIndex(_stmt2, "backoff_on_system_interruptions");
                    final int _columnIndexOfRequiredNetworkType = SQLiteStatementUtil.getColumnIndex(_stmt2, "required_network_type");
                    final int _columnIndexOfRequiredNetworkRequest = SQLiteStatementUtil.getColumnIndex(_stmt2, "required_network_request");
                    final int _columnIndexOfRequiresCharging = SQLiteStatementUtil.getColumnIndex(_stmt2, "requires_charging");
                    final int _columnIndexOfRequiresDeviceIdle = SQLiteStatementUtil.getColumnIndex(_stmt2, "requires_device_idle");
                    final int _columnIndexOfRequiresBatteryNotLow = SQLiteStatementUtil.getColumnIndex(_stmt2, "requires_battery_not_low");
                    final int _columnIndexOfRequiresStorageNotLow = SQLiteStatementUtil.getColumnIndex(_stmt2, "requires_storage_not_low");
                    final int _columnIndexOfTriggerContentUpdateDelay = SQLiteStatementUtil.getColumnIndex(_stmt2, "trigger_content_update_delay");
                    final int _columnIndexOfTriggerMaxContentDelay = SQLiteStatementUtil.getColumnIndex(_stmt2, "trigger_max_content_delay");
                    final int _columnIndexOfContentUriTriggers = SQLiteStatementUtil.getColumnIndex(_stmt2, "content_uri_triggers");
                    // It is empty when nothing is waiting or when the computed limit is 0, and it
                    // is never null.
                    final List<WorkSpec> _result2 = new ArrayList<WorkSpec>();
                    while (_stmt2.step()) {
                        final WorkSpec _item2;
                        final String _tmpId;
                        // id, worker_class_name and input_merger_class_name are read with getText
                        // and no null check.
                        _tmpId = _stmt2.getText(_columnIndexOfId);
                        final WorkInfo.State _tmpState;
                        // The stored state integer becomes a WorkInfo.State through intToState.
                        // Backoff policy, out-of-quota policy and network type below each go
                        // through their own WorkTypeConverters mapping.
                        _tmpState = WorkTypeConverters.intToState((int)_stmt2.getLong(_columnIndexOfState));
                        final String _tmpWorkerClassName;
                        _tmpWorkerClassName = _stmt2.getText(_columnIndexOfWorkerClassName);
                        final String _tmpInputMergerClassName;
                        _tmpInputMergerClassName = _stmt2.getText(_columnIndexOfInputMergerClassName);
                        final Data _tmpInput;
                        final byte[] _tmp;
                        _tmp = _stmt2.getBlob(_columnIndexOfInput);
                        // The input and output blobs are each decoded into a Data object by
                        // Data.fromByteArray.
                        _tmpInput = Data.fromByteArray(_tmp);
                        final Data _tmpOutput;
                        final byte[] _tmp_1;
                        _tmp_1 = _stmt2.getBlob(_columnIndexOfOutput);
                        _tmpOutput = Data.fromByteArray(_tmp_1);
                        final long _tmpInitialDelay;
                        _tmpInitialDelay = _stmt2.getLong(_columnIndexOfInitialDelay);
                        final long _tmpIntervalDuration;
                        _tmpIntervalDuration = _stmt2.getLong(_columnIndexOfIntervalDuration);
                        final long _tmpFlexDuration;
                        _tmpFlexDuration = _stmt2.getLong(_columnIndexOfFlexDuration);
                        final int _tmpRunAttemptCount;
                        // run_attempt_count and the other int-typed columns here are read as longs
                        // and narrowed to int.
                        _tmpRunAttemptCount = (int)_stmt2.getLong(_columnIndexOfRunAttemptCount);
                        final BackoffPolicy _tmpBackoffPolicy;
                        _tmpBackoffPolicy = WorkTypeConverters.intToBackoffPolicy((int)_stmt2.getLong(_columnIndexOfBackoffPolicy));
                        final long _tmpBackoffDelayDuration;
                        _tmpBackoffDelayDuration = _stmt2.getLong(_columnIndexOfBackoffDelayDuration);
                        final long _tmpLastEnqueueTime;
                        _tmpLastEnqueueTime = _stmt2.getLong(_columnIndexOfLastEnqueueTime);
                        final long _tmpMinimumRetentionDuration;
                        _tmpMinimumRetentionDuration = _stmt2.getLong(_columnIndexOfMinimumRetentionDuration);
                        final long _tmpScheduleRequestedAt;
                        _tmpScheduleRequestedAt = _stmt2.getLong(_columnIndexOfScheduleRequestedAt);
                        final boolean _tmpRunInForeground;
                        final int _tmp_2;
                        _tmp_2 = (int)_stmt2.getLong(_columnIndexOfRunInForeground);
                        // A nonzero run_in_foreground maps to true.
                        _tmpRunInForeground = _tmp_2 != 0;
                        final OutOfQuotaPolicy _tmpOutOfQuotaPolicy;
                        _tmpOutOfQuotaPolicy = WorkTypeConverters.intToOutOfQuotaPolicy((int)_stmt2.getLong(_columnIndexOfOutOfQuotaPolicy));
                        final int _tmpPeriodCount;
                        _tmpPeriodCount = (int)_stmt2.getLong(_columnIndexOfPeriodCount);
                        final int _tmpGeneration;
                        _tmpGeneration = (int)_stmt2.getLong(_columnIndexOfGeneration);
                        final long _tmpNextScheduleTimeOverride;
                        _tmpNextScheduleTimeOverride = _stmt2.getLong(_columnIndexOfNextScheduleTimeOverride);
                        final int _tmpNextScheduleTimeOverrideGeneration;
                        _tmpNextScheduleTimeOverrideGeneration = (int)_stmt2.getLong(_columnIndexOfNextScheduleTimeOverrideGeneration);
                        final int _tmpStopReason;
                        _tmpStopReason = (int)_stmt2.getLong(_columnIndexOfStopReason);
                        final String _tmpTraceTag;
                        // trace_tag is the only plain text column in this branch that may be NULL,
                        // and it stays null in that case.
                        if (_stmt2.isNull(_columnIndexOfTraceTag)) {
                            _tmpTraceTag = null;
                        } else {
                            _tmpTraceTag = _stmt2.getText(_columnIndexOfTraceTag);
                        }
                        final Boolean _tmpBackoffOnSystemInterruptions;
                        final Integer _tmp_3;
                        // This is a three-way mapping into a boxed Boolean: NULL stays null, 0
                        // becomes false and any other value becomes true (for example 1 gives
                        // true). Keeping null separate from false preserves a missing value
                        // through to WorkSpec.
                        if (_stmt2.isNull(_columnIndexOfBackoffOnSystemInterruptions)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = (int)_stmt2.getLong(_columnIndexOfBackoffOnSystemInterruptions);
                        }
                        if (_tmp_3 == null) {
                            _tmpBackoffOnSystemInterruptions = null;
                        } else {
                            _tmpBackoffOnSystemInterruptions = _tmp_3 != 0;
                        }
                        final NetworkType _tmpRequiredNetworkType;
                        _tmpRequiredNetworkType = WorkTypeConverters.intToNetworkType((int)_stmt2.getLong(_columnIndexOfRequiredNetworkType));
                        final NetworkRequestCompat _tmpRequiredNetworkRequest;
                        final byte[] _tmp_4;
                        _tmp_4 = _stmt2.getBlob(_columnIndexOfRequiredNetworkRequest);
                        // The required_network_request blob is converted into a
                        // NetworkRequestCompat by the WorkTypeConverters helper.
                        _tmpRequiredNetworkRequest = WorkTypeConverters.toNetworkRequest$work_runtime_release(_tmp_4);
                        final boolean _tmpRequiresCharging;
                        final int _tmp_5;
                        _tmp_5 = (int)_stmt2.getLong(_columnIndexOfRequiresCharging);
                        // This and the next three requires_* flags map nonzero to true and zero to
                        // false.
                        _tmpRequiresCharging = _tmp_5 != 0;
                        final boolean _tmpRequiresDeviceIdle;
                        final int _tmp_6;
                        _tmp_6 = (int)_stmt2.getLong(_columnIndexOfRequiresDeviceIdle);
                        _tmpRequiresDeviceIdle = _tmp_6 != 0;
                        final boolean _tmpRequiresBatteryNotLow;
                        final int _tmp_7;
                        _tmp_7 = (int)_stmt2.getLong(_columnIndexOfRequiresBatteryNotLow);
                        _tmpRequiresBatteryNotLow = _tmp_7 != 0;
                        final boolean _tmpRequiresStorageNotLow;
                        final int _tmp_8;
                        _tmp_8 = (int)_stmt2.getLong(_columnIndexOfRequiresStorageNotLow);
                        _tmpRequiresStorageNotLow = _tmp_8 != 0;
                        final long _tmpTriggerContentUpdateDelay;
                        _tmpTriggerContentUpdateDelay = _stmt2.getLong(_columnIndexOfTriggerContentUpdateDelay);
                        final long _tmpTriggerMaxContentDelay;
                        _tmpTriggerMaxContentDelay = _stmt2.getLong(_columnIndexOfTriggerMaxContentDelay);
                        final java.util.Set _tmpContentUriTriggers;
                        final byte[] _tmp_9;
                        _tmp_9 = _stmt2.getBlob(_columnIndexOfContentUriTriggers);
                        // The content_uri_triggers blob is decoded into a Set of triggers. This is
                        // the same column whose zero length the LIMIT subquery tests.
                        _tmpContentUriTriggers = WorkTypeConverters.byteArrayToSetOfTriggers(_tmp_9);
                        final Constraints _tmpConstraints;
                        // Constraints is assembled from the nine values read above, passed by
                        // position. The two trigger delays are adjacent longs, so reordering them
                        // would still compile but would swap their meanings.
                        _tmpConstraints = new Constraints(_tmpRequiredNetworkRequest, _tmpRequiredNetworkType, _tmpRequiresCharging, _tmpRequiresDeviceIdle, _tmpRequiresBatteryNotLow, _tmpRequiresStorageNotLow, _tmpTriggerContentUpdateDelay, _tmpTriggerMaxContentDelay, _tmpContentUriTriggers);
                        // WorkSpec takes 25 arguments by position, with Constraints slotted
                        // between flex duration and run attempt count. Neighbouring longs such as
                        // initial delay, interval and flex would exchange values silently if
                        // reordered.
                        _item2 = new WorkSpec(_tmpId, _tmpState, _tmpWorkerClassName, _tmpInputMergerClassName, _tmpInput, _tmpOutput, _tmpInitialDelay, _tmpIntervalDuration, _tmpFlexDuration, _tmpConstraints, _tmpRunAttemptCount, _tmpBackoffPolicy, _tmpBackoffDelayDuration, _tmpLastEnqueueTime, _tmpMinimumRetentionDuration, _tmpScheduleRequestedAt, _tmpRunInForeground, _tmpOutOfQuotaPolicy, _tmpPeriodCount, _tmpGeneration, _tmpNextScheduleTimeOverride, _tmpNextScheduleTimeOverrideGeneration, _tmpStopReason, _tmpTraceTag, _tmpBackoffOnSystemInterruptions);
                        _result2.add(_item2);
                    }
                    return _result2;
                } finally {
                    // Runs on both the normal return and any exception, so each prepared statement
                    // is closed exactly once per call.
                    _stmt2.close();
                }
        }
    }

}
