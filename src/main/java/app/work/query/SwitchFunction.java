/*
 * A single Function1 whose invoke runs one of many unrelated conversions, chosen by the integer
 * kind fixed at construction. Kinds 0 to 5 run WorkManager SQL on an SQLiteConnection, and kind 6
 * builds WorkInfo objects from a WorkDatabase. The other kinds turn drive, playlist, radio and
 * LiveData values into view models and Children lists. Kinds 20 and 22 pass new SwitchFunction(21)
 * and new SwitchFunction(8) as the per-row and whole-list mappers of the LiveData chains they
 * return. The instance holds no state besides kind, and any throwable raised inside invoke is
 * passed on unchanged.
 */
package app.work.query;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.datastore.core.CorruptionException;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.work.impl.WorkDatabase;

import androidx.arch.core.util.Function;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlin.collections.CollectionsKt;
import sorting.LabelCountComparator;
import kotlin.coroutines.CoroutineContext;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.work.impl.model.WorkTypeConverters;
import app.database.GoogleDriveFileRecord;
import app.database.PlaylistFileRow;
import androidx.work.impl.model.WorkSpecDao;
import app.coroutines.DatabaseQuery;
import app.coroutines.MusicDbQueryFunction;
import kotlin.jvm.functions.Function1;
import id.ColumnIndexes;
import logging.AppLog;
import androidx.work.impl.utils.NetworkRequestCompat;
import app.playback2.PlaylistQueries;
import kotlin.random.Random;
import androidx.work.impl.model.WorkSpec;
import com.google.firebase.sessions.settings.SessionConfigsSerializer;
import sorting.SortComparator;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import app.support.AppUtils;
import androidx.lifecycle.LiveData;
import ui.PlayableFilterTask;
import app.drive.util.ThreadPools;
import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkInfo.PeriodicityInfo;
import androidx.work.Constraints;
import androidx.work.WorkInfo;
import androidx.work.WorkInfo;

import net.renvetix.androidmusicplayer.viewmodel.DriveFileQueries;

import de.sfuhrm.radiobrowser4j.Station;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.CarouselItem;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.DriveFileFactory;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LocalSetting;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

public final class SwitchFunction implements Function1 {
    /**
     * Picks which branch of invoke runs. Values 0 to 27 have their own cases; any other value,
     * negative ones included, falls to the default branch, which filters Children media by
     * duration. The field is final, so an instance always performs the same conversion.
     */
    public final int kind;

    /**
     * Builds an instance for kind 11, the DriveItem partition. The DriveFolderViewModel argument
     * is not read, so every object made here behaves the same whatever folder is passed.
     */
    public SwitchFunction(DriveFolderViewModel driveFolderViewModel2) {
        this.kind = 11;
    }

    /**
     * Dispatches on kind and casts the argument to the type that branch expects. Any other type
     * throws ClassCastException, which passes through the catch below. The getClass() calls on the
     * argument force a NullPointerException on null input before any work starts.
     */
    @Override
    public final Object invoke(Object name) {
        try {
            switch (this.kind) {
                case 0:
                    {
                        SQLiteConnection supportDatabase = (SQLiteConnection) name;
                        supportDatabase.getClass();
                        // Collects the ids of workspec rows that carry the bound tag through the
                        // worktag subquery and whose state code is not 2, 3 or 5. Because the tag
                        // is matched with IN, a spec with several tags still appears once.
                        SQLiteStatement kv = supportDatabase.prepare("SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM worktag WHERE tag=?)");
                        ArrayList ids;
                        try {
                            // Parameters use 1-based indexes. The statement is closed in finally,
                            // so it is released even if binding or step throws.
                            kv.bindText(1, "offline_ping_sender_work");
                            ids = new ArrayList<>();
                            while (kv.step()) {
                                // Reads the single id column of the current row.
                                ids.add(kv.getText(0));
                            }
                        } finally {
                            kv.close();
                        }
                        // An ArrayList of id strings, empty when nothing matches. The query has no
                        // ORDER BY, so the order is whatever SQLite returns.
                        return ids;
                    }
                case 1:
                    {
                        SQLiteConnection supportDatabase2 = (SQLiteConnection) name;
                        supportDatabase2.getClass();
                        // Loads full WorkSpec rows with state code 0 whose schedule_requested_at
                        // is -1 and whose content_uri_triggers blob is non-empty, oldest
                        // last_enqueue_time first. Case 5 writes that -1 value, so rows it resets
                        // can match here again.
                        SQLiteStatement kv = supportDatabase2.prepare("SELECT * FROM workspec WHERE state=0 AND schedule_requested_at=-1 AND LENGTH(content_uri_triggers)<>0 ORDER BY last_enqueue_time");
                        ArrayList workSpecs;
                        try {
                            // Column positions are resolved by name once per query. The row loop
                            // then reads by index and stays correct whatever order SELECT *
                            // returns the columns in.
                            int idColumn = ColumnIndexes.columnIndex(kv, "id");
                            int stateColumn = ColumnIndexes.columnIndex(kv, "state");
                            int workerClassNameColumn = ColumnIndexes.columnIndex(kv, "worker_class_name");
                            int inputMergerClassNameColumn = ColumnIndexes.columnIndex(kv, "input_merger_class_name");
                            int inputColumn = ColumnIndexes.columnIndex(kv, "input");
                            int outputColumn = ColumnIndexes.columnIndex(kv, "output");
                            int initialDelayColumn = ColumnIndexes.columnIndex(kv, "initial_delay");
                            int intervalDurationColumn = ColumnIndexes.columnIndex(kv, "interval_duration");
                            int flexDurationColumn = ColumnIndexes.columnIndex(kv, "flex_duration");
                            int runAttemptCountColumn = ColumnIndexes.columnIndex(kv, "run_attempt_count");
                            int backoffPolicyColumn = ColumnIndexes.columnIndex(kv, "backoff_policy");
                            int backoffDelayDurationColumn = ColumnIndexes.columnIndex(kv, "backoff_delay_duration");
                            int lastEnqueueTimeColumn = ColumnIndexes.columnIndex(kv, "last_enqueue_time");
                            int minimumRetentionDurationColumn = ColumnIndexes.columnIndex(kv, "minimum_retention_duration");
                            int scheduleRequestedAtColumn = ColumnIndexes.columnIndex(kv, "schedule_requested_at");
                            int runInForegroundColumn = ColumnIndexes.columnIndex(kv, "run_in_foreground");
                            int outOfQuotaPolicyColumn = ColumnIndexes.columnIndex(kv, "out_of_quota_policy");
                            int periodCountColumn = ColumnIndexes.columnIndex(kv, "period_count");
                            int generationColumn = ColumnIndexes.columnIndex(kv, "generation");
                            int nextScheduleTimeOverrideColumn = ColumnIndexes.columnIndex(kv, "next_schedule_time_override");
                            int nextScheduleTimeOverrideGenerationColumn = ColumnIndexes.columnIndex(kv, "next_schedule_time_override_generation");
                            int stopReasonColumn = ColumnIndexes.columnIndex(kv, "stop_reason");
                            int traceTagColumn = ColumnIndexes.columnIndex(kv, "trace_tag");
                            int backoffOnSystemInterruptionsColumn = ColumnIndexes.columnIndex(kv, "backoff_on_system_interruptions");
                            int requiredNetworkTypeColumn = ColumnIndexes.columnIndex(kv, "required_network_type");
                            int requiredNetworkRequestColumn = ColumnIndexes.columnIndex(kv, "required_network_request");
                            int requiresChargingColumn = ColumnIndexes.columnIndex(kv, "requires_charging");
                            int requiresDeviceIdleColumn = ColumnIndexes.columnIndex(kv, "requires_device_idle");
                            int requiresBatteryNotLowColumn = ColumnIndexes.columnIndex(kv, "requires_battery_not_low");
                            int requiresStorageNotLowColumn = ColumnIndexes.columnIndex(kv, "requires_storage_not_low");
                            int triggerContentUpdateDelayColumn = ColumnIndexes.columnIndex(kv, "trigger_content_update_delay");
                            int triggerMaxContentDelayColumn = ColumnIndexes.columnIndex(kv, "trigger_max_content_delay");
                            int contentUriTriggersColumn = ColumnIndexes.columnIndex(kv, "content_uri_triggers");
                            workSpecs = new ArrayList<>();
                            // One WorkSpec is built per row; an empty result leaves the list
                            // empty.
                            while (kv.step()) {
                                String workSpecId = kv.getText(idColumn);
                                // Integer codes are turned back into enums through
                                // WorkTypeConverters, so they must match what those converters
                                // expect.
                                WorkInfo.State state = WorkTypeConverters.intToState((int) kv.getLong(stateColumn));
                                String workerClassName = kv.getText(workerClassNameColumn);
                                String inputMergerClassName = kv.getText(inputMergerClassNameColumn);
                                byte[] blob = kv.getBlob(inputColumn);
                                Data empty = Data.EMPTY;
                                Data input = Data.fromByteArray(blob);
                                Data output = Data.fromByteArray(kv.getBlob(outputColumn));
                                long initialDelay = kv.getLong(initialDelayColumn);
                                long intervalDuration = kv.getLong(intervalDurationColumn);
                                long flexDuration = kv.getLong(flexDurationColumn);
                                int runAttemptCount = (int) kv.getLong(runAttemptCountColumn);
                                BackoffPolicy backoffPolicy = WorkTypeConverters.intToBackoffPolicy((int) kv.getLong(backoffPolicyColumn));
                                long backoffDelayDuration = kv.getLong(backoffDelayDurationColumn);
                                long lastEnqueueTime = kv.getLong(lastEnqueueTimeColumn);
                                long minimumRetentionDuration = kv.getLong(minimumRetentionDurationColumn);
                                long scheduleRequestedAt = kv.getLong(scheduleRequestedAtColumn);
                                boolean runInForeground = (int) kv.getLong(runInForegroundColumn) != 0;
                                OutOfQuotaPolicy outOfQuotaPolicy = WorkTypeConverters.intToOutOfQuotaPolicy((int) kv.getLong(outOfQuotaPolicyColumn));
                                int periodCount = (int) kv.getLong(periodCountColumn);
                                int generation = (int) kv.getLong(generationColumn);
                                long nextScheduleTimeOverride = kv.getLong(nextScheduleTimeOverrideColumn);
                                int nextScheduleTimeOverrideGeneration = (int) kv.getLong(nextScheduleTimeOverrideGenerationColumn);
                                int stopReason = (int) kv.getLong(stopReasonColumn);
                                // trace_tag may be NULL, so it is checked first and stays null
                                // rather than being read as text.
                                String traceTag = kv.isNull(traceTagColumn) ? null : kv.getText(traceTagColumn);
                                Number backoffFlag;
                                // backoff_on_system_interruptions has three outcomes: a NULL
                                // column gives a null Boolean, 0 gives false, and any other
                                // integer, such as 1 or 7, gives true.
                                if (kv.isNull(backoffOnSystemInterruptionsColumn)) {
                                    backoffFlag = null;
                                } else {
                                    backoffFlag = (int) kv.getLong(backoffOnSystemInterruptionsColumn);
                                }
                                Boolean backoffOnSystemInterruptions = backoffFlag != null ? Boolean.valueOf(backoffFlag.intValue() != 0) : null;
                                NetworkType networkType = WorkTypeConverters.intToNetworkType((int) kv.getLong(requiredNetworkTypeColumn));
                                // required_network_request is stored as a blob and decoded back
                                // into a NetworkRequestCompat.
                                NetworkRequestCompat networkRequest = WorkTypeConverters.toNetworkRequest$work_runtime_release(kv.getBlob(requiredNetworkRequestColumn));
                                boolean requiresCharging = (int) kv.getLong(requiresChargingColumn) != 0;
                                boolean requiresDeviceIdle = (int) kv.getLong(requiresDeviceIdleColumn) != 0;
                                boolean requiresBatteryNotLow = (int) kv.getLong(requiresBatteryNotLowColumn) != 0;
                                boolean requiresStorageNotLow = (int) kv.getLong(requiresStorageNotLowColumn) != 0;
                                long triggerContentUpdateDelay = kv.getLong(triggerContentUpdateDelayColumn);
                                long triggerMaxContentDelay = kv.getLong(triggerMaxContentDelayColumn);
                                // The trigger set is decoded from the same blob that the WHERE
                                // clause required to be non-empty.
                                Set triggers = WorkTypeConverters.byteArrayToSetOfTriggers(kv.getBlob(contentUriTriggersColumn));
                                // Constraints are rebuilt from the separate requires_* and trigger
                                // columns; each boolean column reads true for any non-zero value.
                                Constraints constraints = new Constraints(networkRequest, networkType, requiresCharging, requiresDeviceIdle,
                                        requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay, triggerMaxContentDelay, triggers);
                                // Arguments must follow the WorkSpec constructor order. Many of
                                // them are longs, so swapping two still compiles but mixes up the
                                // fields.
                                workSpecs.add(new WorkSpec(workSpecId, state, workerClassName, inputMergerClassName, input, output, initialDelay,
                                        intervalDuration, flexDuration, constraints, runAttemptCount, backoffPolicy, backoffDelayDuration,
                                        lastEnqueueTime, minimumRetentionDuration, scheduleRequestedAt, runInForeground, outOfQuotaPolicy,
                                        periodCount, generation, nextScheduleTimeOverride, nextScheduleTimeOverrideGeneration, stopReason,
                                        traceTag, backoffOnSystemInterruptions));
                            }
                        } finally {
                            kv.close();
                        }
                        // Each call returns a new mutable ArrayList, empty when no row matches.
                        return workSpecs;
                    }
                case 2:
                    {
                        SQLiteConnection database = (SQLiteConnection) name;
                        database.getClass();
                        // Counts specs that have a non-empty content_uri_triggers blob and a state
                        // code other than 2, 3 or 5.
                        SQLiteStatement kv = database.prepare("Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)");
                        int count;
                        try {
                            // COUNT yields one row, but if step returns no row the count still
                            // falls back to 0. The long is narrowed to int.
                            count = kv.step() ? (int) kv.getLong(0) : 0;
                        } finally {
                            kv.close();
                        }
                        return count;
                    }
                case 3:
                    {
                        SQLiteConnection query = (SQLiteConnection) name;
                        query.getClass();
                        // Tells whether any workspec row has a state code outside 2, 3 and 5.
                        // COUNT(*) > 0 yields 1 or 0, and LIMIT 1 leaves the single aggregate row
                        // unchanged.
                        SQLiteStatement kv = query.prepare("SELECT COUNT(*) > 0 FROM workspec WHERE state NOT IN (2, 3, 5) LIMIT 1");
                        boolean hasUnfinishedWork;
                        try {
                            // A missing row and a 0 value both give false; only a non-zero result
                            // gives true.
                            if (kv.step() && (int) kv.getLong(0) != 0) {
                                hasUnfinishedWork = true;
                            } else {
                                hasUnfinishedWork = false;
                            }
                        } finally {
                            kv.close();
                        }
                        return hasUnfinishedWork;
                    }
                case 4:
                    {
                        SQLiteConnection supportDatabase3 = (SQLiteConnection) name;
                        supportDatabase3.getClass();
                        // Uses the same row mapping as case 1, but for every spec with state code
                        // 0, oldest enqueue first and capped by the bound LIMIT.
                        SQLiteStatement kv = supportDatabase3.prepare("SELECT * FROM workspec WHERE state=0 ORDER BY last_enqueue_time LIMIT ?");
                        // With a cap of 200, a queue of 350 specs with state code 0 returns the
                        // 200 with the smallest last_enqueue_time; the remaining 150 are left for
                        // a later call.
                        long limit = 200;
                        ArrayList itemsList;
                        try {
                            kv.bindLong(1, limit);
                            // Column resolution by name works as in case 1, so both mappings must
                            // change together if the workspec columns change.
                            int idColumn = ColumnIndexes.columnIndex(kv, "id");
                            int stateColumn = ColumnIndexes.columnIndex(kv, "state");
                            int workerClassNameColumn = ColumnIndexes.columnIndex(kv, "worker_class_name");
                            int inputMergerClassNameColumn = ColumnIndexes.columnIndex(kv, "input_merger_class_name");
                            int inputColumn = ColumnIndexes.columnIndex(kv, "input");
                            int outputColumn = ColumnIndexes.columnIndex(kv, "output");
                            int initialDelayColumn = ColumnIndexes.columnIndex(kv, "initial_delay");
                            int intervalDurationColumn = ColumnIndexes.columnIndex(kv, "interval_duration");
                            int flexDurationColumn = ColumnIndexes.columnIndex(kv, "flex_duration");
                            int runAttemptCountColumn = ColumnIndexes.columnIndex(kv, "run_attempt_count");
                            int backoffPolicyColumn = ColumnIndexes.columnIndex(kv, "backoff_policy");
                            int backoffDelayDurationColumn = ColumnIndexes.columnIndex(kv, "backoff_delay_duration");
                            int lastEnqueueTimeColumn = ColumnIndexes.columnIndex(kv, "last_enqueue_time");
                            int minimumRetentionDurationColumn = ColumnIndexes.columnIndex(kv, "minimum_retention_duration");
                            int scheduleRequestedAtColumn = ColumnIndexes.columnIndex(kv, "schedule_requested_at");
                            int runInForegroundColumn = ColumnIndexes.columnIndex(kv, "run_in_foreground");
                            int outOfQuotaPolicyColumn = ColumnIndexes.columnIndex(kv, "out_of_quota_policy");
                            int periodCountColumn = ColumnIndexes.columnIndex(kv, "period_count");
                            int generationColumn = ColumnIndexes.columnIndex(kv, "generation");
                            int nextScheduleTimeOverrideColumn = ColumnIndexes.columnIndex(kv, "next_schedule_time_override");
                            int nextScheduleTimeOverrideGenerationColumn = ColumnIndexes.columnIndex(kv, "next_schedule_time_override_generation");
                            int stopReasonColumn = ColumnIndexes.columnIndex(kv, "stop_reason");
                            int traceTagColumn = ColumnIndexes.columnIndex(kv, "trace_tag");
                            int backoffOnSystemInterruptionsColumn = ColumnIndexes.columnIndex(kv, "backoff_on_system_interruptions");
                            int requiredNetworkTypeColumn = ColumnIndexes.columnIndex(kv, "required_network_type");
                            int requiredNetworkRequestColumn = ColumnIndexes.columnIndex(kv, "required_network_request");
                            int requiresChargingColumn = ColumnIndexes.columnIndex(kv, "requires_charging");
                            int requiresDeviceIdleColumn = ColumnIndexes.columnIndex(kv, "requires_device_idle");
                            int requiresBatteryNotLowColumn = ColumnIndexes.columnIndex(kv, "requires_battery_not_low");
                            int requiresStorageNotLowColumn = ColumnIndexes.columnIndex(kv, "requires_storage_not_low");
                            int triggerContentUpdateDelayColumn = ColumnIndexes.columnIndex(kv, "trigger_content_update_delay");
                            int triggerMaxContentDelayColumn = ColumnIndexes.columnIndex(kv, "trigger_max_content_delay");
                            int contentUriTriggersColumn = ColumnIndexes.columnIndex(kv, "content_uri_triggers");
                            itemsList = new ArrayList<>();
                            while (kv.step()) {
                                String workSpecId = kv.getText(idColumn);
                                WorkInfo.State state = WorkTypeConverters.intToState((int) kv.getLong(stateColumn));
                                String workerClassName = kv.getText(workerClassNameColumn);
                                String inputMergerClassName = kv.getText(inputMergerClassNameColumn);
                                byte[] blob = kv.getBlob(inputColumn);
                                Data empty = Data.EMPTY;
                                Data input = Data.fromByteArray(blob);
                                Data output = Data.fromByteArray(kv.getBlob(outputColumn));
                                long initialDelay = kv.getLong(initialDelayColumn);
                                long intervalDuration = kv.getLong(intervalDurationColumn);
                                long flexDuration = kv.getLong(flexDurationColumn);
                                int runAttemptCount = (int) kv.getLong(runAttemptCountColumn);
                                BackoffPolicy backoffPolicy = WorkTypeConverters.intToBackoffPolicy((int) kv.getLong(backoffPolicyColumn));
                                long backoffDelayDuration = kv.getLong(backoffDelayDurationColumn);
                                long lastEnqueueTime = kv.getLong(lastEnqueueTimeColumn);
                                long minimumRetentionDuration = kv.getLong(minimumRetentionDurationColumn);
                                long scheduleRequestedAt = kv.getLong(scheduleRequestedAtColumn);
                                boolean runInForeground = (int) kv.getLong(runInForegroundColumn) != 0;
                                OutOfQuotaPolicy outOfQuotaPolicy = WorkTypeConverters.intToOutOfQuotaPolicy((int) kv.getLong(outOfQuotaPolicyColumn));
                                int periodCount = (int) kv.getLong(periodCountColumn);
                                int generation = (int) kv.getLong(generationColumn);
                                long nextScheduleTimeOverride = kv.getLong(nextScheduleTimeOverrideColumn);
                                int nextScheduleTimeOverrideGeneration = (int) kv.getLong(nextScheduleTimeOverrideGenerationColumn);
                                int stopReason = (int) kv.getLong(stopReasonColumn);
                                String traceTag = kv.isNull(traceTagColumn) ? null : kv.getText(traceTagColumn);
                                Number backoffFlag;
                                if (kv.isNull(backoffOnSystemInterruptionsColumn)) {
                                    backoffFlag = null;
                                } else {
                                    backoffFlag = (int) kv.getLong(backoffOnSystemInterruptionsColumn);
                                }
                                Boolean backoffOnSystemInterruptions = backoffFlag != null ? Boolean.valueOf(backoffFlag.intValue() != 0) : null;
                                NetworkType networkType = WorkTypeConverters.intToNetworkType((int) kv.getLong(requiredNetworkTypeColumn));
                                NetworkRequestCompat networkRequest = WorkTypeConverters.toNetworkRequest$work_runtime_release(kv.getBlob(requiredNetworkRequestColumn));
                                boolean requiresCharging = (int) kv.getLong(requiresChargingColumn) != 0;
                                boolean requiresDeviceIdle = (int) kv.getLong(requiresDeviceIdleColumn) != 0;
                                boolean requiresBatteryNotLow = (int) kv.getLong(requiresBatteryNotLowColumn) != 0;
                                boolean requiresStorageNotLow = (int) kv.getLong(requiresStorageNotLowColumn) != 0;
                                long triggerContentUpdateDelay = kv.getLong(triggerContentUpdateDelayColumn);
                                long triggerMaxContentDelay = kv.getLong(triggerMaxContentDelayColumn);
                                Set triggers = WorkTypeConverters.byteArrayToSetOfTriggers(kv.getBlob(contentUriTriggersColumn));
                                Constraints constraints = new Constraints(networkRequest, networkType, requiresCharging, requiresDeviceIdle,
                                        requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay, triggerMaxContentDelay, triggers);
                                itemsList.add(new WorkSpec(workSpecId, state, workerClassName, inputMergerClassName, input, output, initialDelay,
                                        intervalDuration, flexDuration, constraints, runAttemptCount, backoffPolicy, backoffDelayDuration,
                                        lastEnqueueTime, minimumRetentionDuration, scheduleRequestedAt, runInForeground, outOfQuotaPolicy,
                                        periodCount, generation, nextScheduleTimeOverride, nextScheduleTimeOverrideGeneration, stopReason,
                                        traceTag, backoffOnSystemInterruptions));
                            }
                        } finally {
                            kv.close();
                        }
                        // At most 200 WorkSpec objects, or an empty list.
                        return itemsList;
                    }
                case 5:
                    {
                        SQLiteConnection dispatchWork = (SQLiteConnection) name;
                        dispatchWork.getClass();
                        // Sets schedule_requested_at to -1 on every spec whose state code is not
                        // 2, 3 or 5. This makes them match the -1 filter of case 1 again.
                        SQLiteStatement kv = dispatchWork.prepare("UPDATE workspec SET schedule_requested_at=-1 WHERE state NOT IN (2, 3, 5)");
                        int changes;
                        try {
                            // step() runs the UPDATE. The changed-row count is read from the same
                            // connection right after the step and before close, with no other
                            // statement in between.
                            kv.step();
                            changes = SQLiteConnectionUtil.getTotalChangedRows(dispatchWork);
                        } finally {
                            kv.close();
                        }
                        return changes;
                    }
                case 6:
                    {
                        WorkDatabase workDatabase2 = (WorkDatabase) name;
                        workDatabase2.getClass();
                        // WORK_INFO_MAPPER is only fetched and null-checked; the conversion to
                        // WorkInfo is done inline below.
                        Function preconditions = WorkSpec.WORK_INFO_MAPPER;
                        WorkSpecDao dao = workDatabase2.workSpecDao();
                        dao.getClass();
                        // Reads status rows for the literal worker class name, which is passed as
                        // the tag.
                        Iterable rows = dao.getWorkStatusPojoForTag("net.renvetix.androidmusicplayer.worker.RefreshFeedWorker");
                        preconditions.getClass();
                        ArrayList workInfos;
                        if (rows != null) {
                            // Presizes the list with the iterable's size when it is a Collection,
                            // otherwise with 10.
                            int capacity = CollectionsKt.collectionSizeOrDefault(rows, 10);
                            workInfos = new ArrayList<>(capacity);
                            for (WorkSpec.WorkInfoPojo row : (Iterable<WorkSpec.WorkInfoPojo>) rows) {
                                List progress = row.getProgress();
                                WorkInfo.State state2 = row.getState();
                                // Only the first progress Data is used; with no progress rows the
                                // WorkInfo gets Data.EMPTY.
                                Data progressData = !progress.isEmpty() ? (Data) progress.get(0) : Data.EMPTY;
                                // The id column must hold a UUID string. Otherwise UUID.fromString
                                // throws IllegalArgumentException, which passes through the catch.
                                UUID uuid = UUID.fromString(row.getId());
                                uuid.getClass();
                                List tags = row.getTags();
                                // Tags are copied into a HashSet, so duplicate tag strings
                                // collapse and their order is lost.
                                HashSet tagSet = new HashSet<>(tags);
                                Data output = row.getOutput();
                                int runAttemptCount = row.getRunAttemptCount();
                                int generation = row.getGeneration();
                                Constraints workConstraints2 = row.getConstraints();
                                long initialDelay = row.getInitialDelay();
                                long intervalDuration = row.getIntervalDuration();
                                PeriodicityInfo periodicTiming;
                                // Periodicity is reported only when the interval is non-zero;
                                // one-time work gets null.
                                if (intervalDuration != 0L) {
                                    long flexDuration = row.getFlexDuration();
                                    periodicTiming = new PeriodicityInfo(intervalDuration, flexDuration);
                                } else {
                                    periodicTiming = null;
                                }
                                WorkInfo.State enqueued = WorkInfo.State.ENQUEUED;
                                long nextRunTime;
                                // A next run time is computed only for ENQUEUED work; every other
                                // state gets Long.MAX_VALUE.
                                if (state2 == enqueued) {
                                    Function preconditions2 = WorkSpec.WORK_INFO_MAPPER;
                                    // Enqueued work counts as backed off once it has at least one
                                    // run attempt: runAttemptCount 0 gives false, 2 gives true.
                                    // The policy and delay read below are passed to
                                    // calculateNextRunTime.
                                    boolean isBackedOff = state2 == enqueued && runAttemptCount > 0;
                                    BackoffPolicy backoffPolicy = row.getBackoffPolicy();
                                    long backoffDelayDuration = row.getBackoffDelayDuration();
                                    long lastEnqueueTime = row.getLastEnqueueTime();
                                    int periodCount = row.getPeriodCount();
                                    // Periodic work is again recognised by a non-zero interval,
                                    // matching the periodicity check above.
                                    boolean isPeriodic = intervalDuration != 0L;
                                    nextRunTime = WorkSpec.Companion.calculateNextRunTime(isBackedOff, runAttemptCount, backoffPolicy, backoffDelayDuration,
                                            lastEnqueueTime, periodCount, isPeriodic, initialDelay, row.getFlexDuration(), intervalDuration,
                                            row.getNextScheduleTimeOverride());
                                } else {
                                    nextRunTime = Long.MAX_VALUE;
                                }
                                int stopReason = row.getStopReason();
                                // Each row becomes one WorkInfo, so the result keeps the DAO's row
                                // order and count.
                                workInfos.add(new WorkInfo(uuid, state2, tagSet, output, progressData, runAttemptCount, generation,
                                        workConstraints2, initialDelay, periodicTiming, nextRunTime, stopReason));
                            }
                        } else {
                            workInfos = null;
                        }
                        workInfos.getClass();
                        return workInfos;
                    }
                case 7:
                    {
                        // Wraps the whole input list as the folder section of a Children; the top,
                        // carousel, media and bottom sections are new empty lists.
                        List list = (List) name;
                        ArrayList topItems = new ArrayList<>();
                        ArrayList carousels = new ArrayList<>();
                        new ArrayList<>();
                        ArrayList mediaFiles = new ArrayList<>();
                        ArrayList bottomItems = new ArrayList<>();
                        // The input is copied, so later changes to the caller's list do not reach
                        // the folder list passed on.
                        ArrayList copy = new ArrayList<>(list);
                        ArrayList folders = new ArrayList<>(copy);
                        return new Children(topItems, carousels, folders, mediaFiles, bottomItems);
                    }
                case 8:
                    // Delegates to Children.withMediaFiles. Cases 20 and 22 use this kind to turn
                    // their mapped list of MediaFileViewModel into a Children.
                    return Children.withMediaFiles((List) name);
                case 9:
                    return Children.partition((List) name);
                case 10:
                    {
                        GoogleDriveFileEntity googleDriveFileEntity = (GoogleDriveFileEntity) name;
                        // A null entity yields null instead of throwing.
                        return googleDriveFileEntity != null ? new DriveFolderViewModel(googleDriveFileEntity) : null;
                    }
                case 11:
                    {
                        List items = (List) name;
                        items.size();
                        // The folder list starts unsized, while the media list is presized to the
                        // whole input.
                        ArrayList folders = new ArrayList<>();
                        int size = items.size();
                        ArrayList mediaFiles = new ArrayList<>(size);
                        // Items are checked as folders first, so an item that is both goes only to
                        // folders, and an item that is neither is dropped. The casts require
                        // folders to be DriveFolderViewModel and media to be MediaFileViewModel
                        // instances.
                        for (DriveItem driveItem : (List<DriveItem>) items) {
                            if (driveItem.isFolder()) {
                                folders.add((DriveFolderViewModel) driveItem);
                                continue;
                            }
                            if (driveItem.isMedia()) {
                                mediaFiles.add((MediaFileViewModel) driveItem);
                            }
                        }
                        // Only folders are sorted, with SortComparator(7); media keep the input
                        // order.
                        Collections.sort(folders, new SortComparator(7));
                        ArrayList topItems = new ArrayList<>();
                        ArrayList carousels = new ArrayList<>();
                        new ArrayList<>();
                        new ArrayList<>();
                        ArrayList bottomItems = new ArrayList<>();
                        ArrayList mediaCopy = new ArrayList<>(mediaFiles);
                        ArrayList folderCopy = new ArrayList<>(folders);
                        // Folders and media are copied again before the Children is built; the
                        // other three sections start empty.
                        return new Children(topItems, carousels, folderCopy, mediaCopy, bottomItems);
                    }
                case 12:
                    {
                        // Adds a "search_podcast" LocalSetting to a rebuilt copy of the Children.
                        // Every section is copied, so the input's lists are left unchanged.
                        Children children = (Children) name;
                        List topItems = children.mSettingsHeader;
                        ArrayList topList = new ArrayList<>(topItems);
                        List carousels = children.mCarouselsHeader;
                        ArrayList carouselList = new ArrayList<>(carousels);
                        List folders = children.mChildContainers;
                        ArrayList folderList = new ArrayList<>(folders);
                        List mediaFiles = children.mMediaFiles;
                        ArrayList mediaList = new ArrayList<>(mediaFiles);
                        List bottomItems = children.mSettingsFooter;
                        ArrayList bottomList = new ArrayList<>(bottomItems);
                        // The unmodifiable view is copied at once into items2, so the set(0, ...)
                        // below works on a mutable list.
                        List readOnlyCarousels = Collections.unmodifiableList(carouselList);
                        ArrayList items2 = new ArrayList<>(readOnlyCarousels);
                        // With at least one carousel, the setting is appended to the footer of the
                        // first carousel's inner Children, and that carousel is rebuilt with the
                        // same index. With none, the setting goes to the front of the top list.
                        if (!items2.isEmpty()) {
                            CarouselItem carouselItem = (CarouselItem) items2.get(0);
                            Children children2 = carouselItem.entities;
                            List innerTopItems = children2.mSettingsHeader;
                            ArrayList innerTopList = new ArrayList<>(innerTopItems);
                            List innerCarousels = children2.mCarouselsHeader;
                            ArrayList innerCarouselList = new ArrayList<>(innerCarousels);
                            List innerFolders = children2.mChildContainers;
                            ArrayList innerFolderList = new ArrayList<>(innerFolders);
                            List innerMediaFiles = children2.mMediaFiles;
                            ArrayList innerMediaList = new ArrayList<>(innerMediaFiles);
                            List innerBottomItems = children2.mSettingsFooter;
                            ArrayList innerBottomList = new ArrayList<>(innerBottomItems);
                            // LocalSetting.create gets the key and three null values.
                            innerBottomList.add(LocalSetting.create("search_podcast", null, null, null));
                            int index = carouselItem.index;
                            Children children4 = new Children(innerTopList, innerCarouselList, innerFolderList, innerMediaList,
                                    innerBottomList);
                            // Only position 0 is replaced: with three carousels, the second and
                            // third are kept as they were.
                            items2.set(0, new CarouselItem(index, children4));
                            carouselList = new ArrayList<>(items2);
                            items2.size();
                        } else {
                            topList.add(0, LocalSetting.create("search_podcast", null, null, null));
                        }
                        // The result has exactly one more "search_podcast" entry than the input,
                        // either in the first carousel's footer or at the head of the top list.
                        return new Children(topList, carouselList, folderList, mediaList, bottomList);
                    }
                case 13:
                    // Wraps a GoogleDriveFileRecord in a MediaFileViewModel.
                    return new MediaFileViewModel((GoogleDriveFileRecord) name);
                case 14:
                    {
                        // Turns a radio Station into a web media file, or into null when the
                        // station has no URL.
                        Station station = (Station) name;
                        String url = station.getUrl();
                        String stationName = station.getName();
                        String favicon = station.getFavicon();
                        MediaFileViewModel radioFile;
                        // TextUtils.isEmpty treats both null and "" as missing. Such stations are
                        // logged and mapped to null, so callers receive null for them.
                        if (TextUtils.isEmpty(url)) {
                            AppLog.d(null, "createRadioStationFile: URL is empty for %s", stationName);
                            radioFile = null;
                        } else {
                            Uri parse = Uri.parse(url);
                            // Votes use Locale.US grouping, so 12345 votes become "votes: 12,345".
                            String votes = String.format(Locale.US, "votes: %,d", station.getVotes());
                            String description;
                            // Tags joined with ", ", falling back to the languages when there are none
                            if (station.getTagList() != null) {
                                Iterable tagList = station.getTagList();
                                StringBuilder builder = new StringBuilder();
                                Iterator iterator = tagList.iterator();
                                // Tags ["jazz", "blues"] become "jazz, blues"; an empty tag list
                                // gives "".
                                if (iterator.hasNext()) {
                                    while (true) {
                                        builder.append((CharSequence) iterator.next());
                                        if (!iterator.hasNext()) {
                                            break;
                                        }
                                        builder.append((CharSequence) ", ");
                                    }
                                }
                                description = builder.toString();
                            } else {
                                description = null;
                            }
                            // The languages are used when the tag text is null or empty. If the
                            // language list is null the description stays null, and an empty
                            // language list gives "".
                            if (TextUtils.isEmpty(description)) {
                                if (station.getLanguageList() != null) {
                                    Iterable languageList = station.getLanguageList();
                                    StringBuilder builder = new StringBuilder();
                                    Iterator iterator = languageList.iterator();
                                    if (iterator.hasNext()) {
                                        while (true) {
                                            builder.append((CharSequence) iterator.next());
                                            if (!iterator.hasNext()) {
                                                break;
                                            }
                                            builder.append((CharSequence) ", ");
                                        }
                                    }
                                    description = builder.toString();
                                } else {
                                    description = null;
                                }
                            }
                            // The URI, name, votes text, description and favicon are passed to
                            // createWebFile with the fixed prefix "web-radio-".
                            radioFile = DriveFileFactory.createWebFile(parse, stationName, votes, description, favicon, "web-radio-");
                        }
                        return radioFile;
                    }
                case 15:
                    {
                        // Handles corruption of a DataStore: logs a warning with the exception and
                        // returns the serializer's default value as the replacement data.
                        CorruptionException corruption = (CorruptionException) name;
                        corruption.getClass();
                        Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", corruption);
                        return SessionConfigsSerializer.INSTANCE.getDefaultValue();
                    }
                case 16:
                    {
                        // Formats one map entry as "key : value". The key must be a String, or the
                        // cast throws.
                        Map.Entry entry = (Map.Entry) name;
                        entry.getClass();
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        StringBuilder builder = new StringBuilder().append(key).append(" : ");
                        // Object arrays are expanded with Arrays.toString: key "ids" with {"a",
                        // "b"} gives "ids : [a, b]". Primitive arrays are not Object[], so they
                        // are appended through their own toString.
                        if (value instanceof Object[]) {
                            value = Arrays.toString((Object[]) value);
                            value.getClass();
                        }
                        return builder.append(value).toString();
                    }
                case 17:
                    {
                        // Keeps the named albums, sorts them with LabelCountComparator and maps
                        // them to album items. Case 18 differs only in mapping to folder items.
                        ArrayList sorted = PlaylistQueries.filterNamedAlbums((List) name);
                        Collections.sort(sorted, new LabelCountComparator());
                        return PlaylistQueries.toAlbumItems(sorted);
                    }
                case 18:
                    {
                        ArrayList sorted = PlaylistQueries.filterNamedAlbums((List) name);
                        Collections.sort(sorted, new LabelCountComparator());
                        // Uses the same filter and order as case 17, so both lists show entries in
                        // the same sequence.
                        return PlaylistQueries.toFolderItems(sorted);
                    }
                case 19:
                    {
                        List list7 = (List) name;
                        // Returns the LiveData at once, before the filter task has run. The task,
                        // queued on ThreadPools.scheduledPool with 8 and the list, also receives
                        // that LiveData.
                        MutableLiveData liveData = new MutableLiveData();
                        ThreadPools.scheduledPool.execute(new PlayableFilterTask(liveData, 8, list7));
                        return liveData;
                    }
                case 20:
                    {
                        Boolean bool = (Boolean) name;
                        // Observes the DAO query built from DriveFileQueries.t(2, bool). Kind 21
                        // maps each entity to a MediaFileViewModel, and kind 8 turns each emitted
                        // list into a new Children.
                        MediatorLiveData files = AppUtils.toLiveData((LiveData) AppDatabase.instance.googleDriveFileDao().observeQuery(DriveFileQueries.t(2, bool)),
                                new SwitchFunction(21));
                        Children empty = Children.EMPTY;
                        return Transformations.map(files, new SwitchFunction(8));
                    }
                case 21:
                    // Entity to MediaFileViewModel; cases 20 and 22 use this as their per-row
                    // mapper.
                    return new MediaFileViewModel((GoogleDriveFileEntity) name);
                case 22:
                    {
                        LiveData musicData;
                        // The flag picks MusicDbQueryFunction(14) when true and
                        // MusicDbQueryFunction(11) when false. Both LiveData share the same kind
                        // 21 and kind 8 mapping, so only the query differs.
                        if ((Boolean) name) {
                            // The invalidation tracker re-runs the query when the
                            // GoogleDriveFileEntity table changes. The false argument means the
                            // query is not run inside a transaction.
                            MediatorLiveData files = AppUtils.toLiveData(((DatabaseQuery) AppDatabase.instance.googleDriveFileDao().db).getInvalidationTracker()
                                    .createLiveData(new String[]{"GoogleDriveFileEntity"}, false, new MusicDbQueryFunction(14)), new SwitchFunction(21));
                            Children empty = Children.EMPTY;
                            musicData = Transformations.map(files, new SwitchFunction(8));
                        } else {
                            MediatorLiveData files = AppUtils.toLiveData(((DatabaseQuery) AppDatabase.instance.googleDriveFileDao().db).getInvalidationTracker()
                                    .createLiveData(new String[]{"GoogleDriveFileEntity"}, false, new MusicDbQueryFunction(11)), new SwitchFunction(21));
                            Children empty = Children.EMPTY;
                            musicData = Transformations.map(files, new SwitchFunction(8));
                        }
                        return musicData;
                    }
                case 23:
                    {
                        // Splits playlist rows into media and folder view models; each list is
                        // presized to the full input.
                        List list8 = (List) name;
                        int size = list8.size();
                        ArrayList mediaFiles = new ArrayList<>(size);
                        int size1 = list8.size();
                        ArrayList folders = new ArrayList<>(size1);
                        Iterator iterator = list8.iterator();
                        while (iterator.hasNext()) {
                            // Each element must be a PlaylistFileRow; it is used here through its
                            // GoogleDriveFileEntity type.
                            GoogleDriveFileEntity playlistEntity = (PlaylistFileRow) iterator.next();
                            // Media is checked before folder, the reverse of case 11, so a row
                            // that is both becomes a media file. Rows that are neither are logged
                            // with a warning and dropped.
                            if (playlistEntity.isMedia()) {
                                mediaFiles.add(new MediaFileViewModel(playlistEntity));
                                continue;
                            }
                            if (playlistEntity.isFolder()) {
                                folders.add(new DriveFolderViewModel(playlistEntity));
                                continue;
                            }
                            AppLog.warn("Unknown entity type in playlist: %s", playlistEntity);
                        }
                        ArrayList topItems = new ArrayList<>();
                        ArrayList carousels = new ArrayList<>();
                        new ArrayList<>();
                        new ArrayList<>();
                        ArrayList bottomItems = new ArrayList<>();
                        ArrayList mediaCopy = new ArrayList<>(mediaFiles);
                        ArrayList folderCopy = new ArrayList<>(folders);
                        // Neither list is sorted; both keep the playlist order.
                        return new Children(topItems, carousels, folderCopy, mediaCopy, bottomItems);
                    }
                case 24:
                    {
                        // A null argument throws; otherwise its value is not used.
                        // nextInt(2147418112) gives 0 to 2147418111, and adding 65536 yields 65536
                        // to 2147483647, so the result never falls below 65536 and never
                        // overflows.
                        name.getClass();
                        Random.Default.getClass();
                        return Random.Default.nextInt(2147418112) + 65536;
                    }
                case 25:
                    {
                        ConstraintController controller = (ConstraintController) name;
                        controller.getClass();
                        // Gives the controller's class name without its package; an anonymous
                        // class yields an empty string.
                        return controller.getClass().getSimpleName();
                    }
                case 26:
                    {
                        CoroutineContext.Element element = (CoroutineContext.Element) name;
                        // Returns the element only when it is a CoroutineDispatcher and null
                        // otherwise, so a context element can be tested for a dispatcher in one
                        // call.
                        return element instanceof CoroutineDispatcher ? (CoroutineDispatcher) element : null;
                    }
                case 27:
                    // Delegates to DriveItem.fromEntity.
                    return DriveItem.fromEntity((GoogleDriveFileEntity) name);
                default:
                    {
                        // Removes media without a positive duration from a Children; a null input
                        // becomes Children.EMPTY.
                        Children children7 = (Children) name;
                        if (children7 == null) {
                            children7 = Children.EMPTY;
                        } else {
                            List mediaFiles = children7.mMediaFiles;
                            // With no media the input is returned as is; otherwise all five
                            // sections are copied into a new Children.
                            if (mediaFiles.size() != 0) {
                                ArrayList withDuration = new ArrayList<>();
                                List topItems = children7.mSettingsHeader;
                                ArrayList topList = new ArrayList<>(topItems);
                                List carousels = children7.mCarouselsHeader;
                                ArrayList carouselList = new ArrayList<>(carousels);
                                List folders = children7.mChildContainers;
                                ArrayList folderList = new ArrayList<>(folders);
                                new ArrayList<>(mediaFiles);
                                List bottomItems = children7.mSettingsFooter;
                                ArrayList bottomList = new ArrayList<>(bottomItems);
                                for (MediaFileViewModel mediaFileViewModel : (List<MediaFileViewModel>) mediaFiles) {
                                    // Only durations above zero are kept: files of 0, 1500 and -1
                                    // ms leave just the 1500 ms file.
                                    if (mediaFileViewModel.getDurationMs() > 0L) {
                                        withDuration.add(mediaFileViewModel);
                                    }
                                }
                                mediaFiles.size();
                                withDuration.size();
                                ArrayList mediaList = new ArrayList<>(withDuration);
                                // The other four sections keep their contents; only the media
                                // section can shrink.
                                children7 = new Children(topList, carouselList, folderList, mediaList, bottomList);
                            }
                        }
                        return children7;
                    }
            }
        } catch (Throwable thrown) {
            // Any throwable from a branch, checked ones included, propagates unchanged. The throw
            // keyword is only there for the compiler, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets the branch number; within this class, kinds 8 and 21 are built this way by cases 20 and
     * 22.
     */
    public SwitchFunction(int i) {
        this.kind = i;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast makes no check at runtime and the original throwable is thrown
        // whatever its type.
        throw (T) thrown;
    }
}
