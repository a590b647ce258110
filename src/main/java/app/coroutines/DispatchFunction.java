/*
 * One Function1 that picks its behaviour from an integer kind and casts its single captured object
 * to whatever that kind needs. The kinds bind query arguments by recorded type and load tagged
 * work specs through two passes over one statement. Others prune date-set preferences, summarise
 * folder children into a browse state, build LiveData queries over Drive files, map lists, and
 * start cached search work on a CPU pool. The caller must pair each kind with a captured object
 * and an input of the matching types, since invoke checks them only by casting.
 */
package app.coroutines;

import android.util.Log;

import androidx.datastore.core.CorruptionException;

import net.renvetix.androidmusicplayer.viewmodel.DriveFileQueries;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import analytics.Analytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.drive.util.ThreadPools;

import debug.DebugLog;

import media.cache.AudioCacheManager;

import stats.UsageTracker;

import ui.SearchResultsTask;

import java.util.Collections;
import java.util.Objects;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.BrowseState;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import wd.t1_2;

public final class DispatchFunction implements Function1 {
    /**
     * The closure's single input; its real type depends on kind, and a mismatched pair fails with
     * ClassCastException when invoke runs.
     */
    public final Object captured;
    /**
     * Selects the branch in invoke; values outside 0 to 15 fall to the default branch, which
     * treats captured as an AudioCacheManager.
     */
    public final int kind;
    /**
     * Always builds kind 7, which drops the second argument and, when invoked, calls h(null) on
     * the target whatever the input is.
     */
    public DispatchFunction(hh.d_2 target, hh.c_2 ignored) {
        this.kind = 7;
        this.captured = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ((PlaylistQueueRow) this.captured).handle = (j5.c_2) obj;
                return Unit.INSTANCE;
            case 1:
                return ((DatabaseQuery) this.captured).execute((ParcelUtils) obj);
            case 2:
                return ((Function0) this.captured).invoke();
            case 3:
                ((DispatchFunction) this.captured).invoke(new BoundStatement((h5.c_2) obj, 0));
                return Unit.INSTANCE;
            case 4:
                QueryArgs queryArgs = (QueryArgs) this.captured;
                h5.c_2 statement = (h5.c_2) obj;
                // Bind positions are 1-based, so argTypes[0] is never read and an argCount of 0
                // binds nothing; with argCount 2 and types 4 then 2, index 1 gets textArgs[1] and
                // index 2 gets longArgs[2].
                int argCount = queryArgs.argCount;
                // bind each argument by its recorded type
                if (1 <= argCount) {
                    int index = 1;
                    while (true) {
                        // Code 1 calls d with the index alone, 2 binds from longArgs, 3 from
                        // doubleArgs, 4 from textArgs, 5 from blobArgs; any other code leaves that
                        // index unbound.
                        int argType = queryArgs.argTypes[index];
                        if (argType != 1) {
                            if (argType != 2) {
                                if (argType != 3) {
                                    if (argType != 4) {
                                        if (argType == 5) {
                                            byte[] blobArg = queryArgs.blobArgs[index];
                                            if (blobArg == null) {
                                                // A null text or blob stops binding midway and
                                                // returns null instead of Unit, leaving the lower
                                                // positions already bound.
                                                DebugLog.error("Required value was null.");
                                                return null;
                                            }
                                            statement.c(index, blobArg);
                                        }
                                    } else {
                                        String textArg = queryArgs.textArgs[index];
                                        if (textArg == null) {
                                            DebugLog.error("Required value was null.");
                                            return null;
                                        }
                                        statement.l(index, textArg);
                                    }
                                } else {
                                    statement.a(index, queryArgs.doubleArgs[index]);
                                }
                            } else {
                                statement.b(index, queryArgs.longArgs[index]);
                            }
                        } else {
                            statement.d(index);
                        }
                        // The check comes after binding, so the index equal to argCount is bound
                        // before the loop exits.
                        if (index == argCount) {
                            break;
                        }
                        index++;
                    }
                }
                return Unit.INSTANCE;
            case 5:
                c6.u_2 workSpecDao = (c6.u_2) this.captured;
                h5.a_2 connection = (h5.a_2) obj;
                // Kind 5 selects the work specs whose id is listed under one tag in worktag, then
                // builds one result object per row.
                h5.c_2 workStatement = connection.t("SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, period_count, next_schedule_time_override, stop_reason FROM workspec WHERE id IN\n            (SELECT work_spec_id FROM worktag WHERE tag=?)");
                ArrayList workList;
                try {
                    workStatement.l(1, "net.renvetix.androidmusicplayer.worker.RefreshFeedWorker");
                    // Both maps are keyed by the work spec id in column 0; the first pass only
                    // creates an empty list per id so the dao calls below can fill them.
                    s.e_2 tagsById = new s.e_2(0);
                    s.e_2 progressById = new s.e_2(0);
                    while (workStatement.r()) {
                        String tagKey = workStatement.o(0);
                        if (!tagsById.containsKey(tagKey)) {
                            tagsById.put(tagKey, new ArrayList());
                        }
                        String progressKey = workStatement.o(0);
                        if (!progressById.containsKey(progressKey)) {
                            progressById.put(progressKey, new ArrayList());
                        }
                    }
                    // Rewinding lets the second pass read the same rows again once both maps have
                    // been filled.
                    workStatement.reset();
                    // The dao calls receive the open connection and the prepared maps, and must
                    // run between the two passes.
                    workSpecDao.b(connection, tagsById);
                    workSpecDao.a(connection, progressById);
                    workList = new ArrayList();
                    while (workStatement.r()) {
                        String workSpecId = workStatement.o(0);
                        u5.f0_2 state = ia.f_2.r((int) workStatement.getLong(1));
                        byte[] outputBytes = workStatement.getBlob(2);
                        u5.h_2 emptyData = u5.h_2.b;
                        u5.h_2 output = t1_2.c(outputBytes);
                        int runAttemptCount = (int) workStatement.getLong(3);
                        int generation = (int) workStatement.getLong(4);
                        long initialDelay = workStatement.getLong(14);
                        long intervalDuration = workStatement.getLong(15);
                        long flexDuration = workStatement.getLong(16);
                        u5.a_2 backoffPolicy = ia.f_2.o((int) workStatement.getLong(17));
                        long backoffDelayDuration = workStatement.getLong(18);
                        long lastEnqueueTime = workStatement.getLong(19);
                        int periodCount = (int) workStatement.getLong(20);
                        long nextScheduleTimeOverride = workStatement.getLong(21);
                        int stopReason = (int) workStatement.getLong(22);
                        // The constraint columns 5 to 13 are read after the scheduling columns,
                        // but each index still matches its place in the SELECT list.
                        u5.w networkType = ia.f_2.p((int) workStatement.getLong(5));
                        d6.i_2 networkRequest = ia.f_2.x(workStatement.getBlob(6));
                        boolean requiresCharging = ((int) workStatement.getLong(7)) != 0;
                        boolean requiresDeviceIdle = ((int) workStatement.getLong(8)) != 0;
                        boolean requiresBatteryNotLow = ((int) workStatement.getLong(9)) != 0;
                        boolean requiresStorageNotLow = ((int) workStatement.getLong(10)) != 0;
                        long triggerContentUpdateDelay = workStatement.getLong(11);
                        long triggerMaxContentDelay = workStatement.getLong(12);
                        u5.e_2 constraints = new u5.e_2(networkRequest, networkType, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay, triggerMaxContentDelay, ia.f_2.a(workStatement.getBlob(13)));
                        // Each id got a list in the first pass, so this lookup should succeed;
                        // requireNonNull throws NullPointerException if it does not.
                        Object tags = cg.v_2.l(tagsById, workStatement.o(0));
                        Objects.requireNonNull(tags);
                        List tagList = (List) tags;
                        Object progress = cg.v_2.l(progressById, workStatement.o(0));
                        Objects.requireNonNull(progress);
                        List progressList = (List) progress;
                        workList.add(new c6.o_2(workSpecId, state, output, initialDelay, intervalDuration, flexDuration, constraints, runAttemptCount, backoffPolicy, backoffDelayDuration, lastEnqueueTime, periodCount, generation, nextScheduleTimeOverride, stopReason, tagList, progressList));
                    }
                } finally {
                    // Closing in finally releases the statement even when a read or dao call
                    // throws.
                    workStatement.close();
                }
                return workList;
            case 6:
                // Kind 6 renders one element of a collection's string form, printing a placeholder
                // when the element is the collection itself so the output does not recurse.
                return obj == ((cg.d_2) this.captured) ? "(this Collection)" : String.valueOf(obj);
            case 7:
                ((hh.d_2) this.captured).h(null);
                return Unit.INSTANCE;
            case 8:
                // Kind 8 keeps only today's date in each set-valued preference that contains it,
                // removes sets that lack it, and stores how many remain; with three sets of which
                // two hold today, two become {today} and countKey holds 2.
                UsageTracker usageTracker = (UsageTracker) this.captured;
                g1.b_2 preferences = (g1.b_2) obj;
                g1.d_2 countKey = UsageTracker.countKey;
                Map prefsMap = preferences.a();
                Map backingMap = preferences.a;
                long count = 0L;
                for (Map.Entry entry : (Set<Map.Entry>) prefsMap.entrySet()) {
                    if (!(entry.getValue() instanceof Set)) {
                        continue;
                    }
                    g1.d_2 key = (g1.d_2) entry.getKey();
                    Set dates = (Set) entry.getValue();
                    // Today's date is formatted again for every entry from the current clock.
                    String today = usageTracker.formatDate(System.currentTimeMillis());
                    if (!dates.contains(today)) {
                        preferences.b();
                        backingMap.remove(key);
                        continue;
                    }
                    Object[] elements = {today};
                    // A fresh one-element set always accepts its element, so the duplicate branch
                    // below is not reached here.
                    HashSet dateSet = new HashSet(1);
                    Object element = elements[0];
                    Objects.requireNonNull(element);
                    if (!dateSet.add(element)) {
                        a2.c_2.m(element, "duplicate element: ");
                        return null;
                    }
                    preferences.c(key, Collections.unmodifiableSet(dateSet));
                    count += 1L;
                }
                // A count of zero removes countKey rather than storing 0.
                if (count == 0L) {
                    preferences.b();
                    backingMap.remove(countKey);
                } else {
                    preferences.c(countKey, count);
                }
                return null;
            case 9:
                LibraryItem libraryItem = (LibraryItem) this.captured;
                Children children = (Children) obj;
                // Kind 9 copies the song, playlist and folder counts from the children onto the
                // item before building the browse state.
                libraryItem.songCount = children.mMediaFiles.size();
                libraryItem.numPlaylists = children.mNumPlaylists;
                libraryItem.subFolderCount = children.mNumFolders;
                List mediaFiles = children.mMediaFiles;
                long totalDurationMs = 0L;
                int withDuration = 0;
                for (MediaFileViewModel mediaFile : (List<MediaFileViewModel>) mediaFiles) {
                    long durationMs = mediaFile.getDurationMs();
                    if (durationMs > 0L) {
                        withDuration++;
                        totalDurationMs += durationMs;
                    }
                }
                // The total is kept only when more than half the files report a positive duration,
                // otherwise -1; 5 files with 3 timed give 6 > 5 and keep the sum, 4 files with 2
                // timed give 4 <= 4 and yield -1, and an empty list yields -1.
                libraryItem.durationMillis = withDuration * 2 <= mediaFiles.size() ? -1L : totalDurationMs;
                AtomicReference atomicReference = Analytics.currentScreen;
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                String fullpath = libraryItem.path;
                FirebaseCrashlytics core = crashlytics;
                // Crash reports get the folder path and entity count as custom keys, and the
                // analytics current screen becomes the item's name.
                core.setCustomKey("current_folder", fullpath);
                Analytics.currentScreen.set(libraryItem.getName());
                int size = mediaFiles.size();
                FirebaseCrashlytics core2 = FirebaseCrashlytics.getInstance();
                String num = Integer.toString(size);
                core2.setCustomKey("current_folder_num_entities", num);
                if (!children.flatten().isEmpty()) {
                    String firstName = ((DriveItem) children.flatten().get(0)).fileName;
                }
                return new BrowseState(libraryItem, children);
            case 10:
                DriveItem driveItem = (DriveFolderViewModel) this.captured;
                Integer bitrate = (Integer) obj;
                // Kind 10 returns the DAO's observable query for this folder's files, filtered by
                // the bitrate passed in.
                return AppDatabase.instance.googleDriveFileDao().observeQuery(DriveFileQueries.s(driveItem.fileId, bitrate, false, true, true, true, null, null));
            case 11:
                nh.m_2 descriptor = (nh.m_2) this.captured;
                int intValue = ((Integer) obj).intValue();
                // Kind 11 formats the element at the given index as e at that index, a colon and
                // space, then the result of j(index).a().
                return descriptor.e[intValue] + ": " + descriptor.j(intValue).a();
            case 12:
                te.j0_2 sessions = (te.j0_2) this.captured;
                CorruptionException exception = (CorruptionException) obj;
                // Kind 12 logs the DataStore corruption and returns a new value built from
                // sessions.a.a(null) in place of the unreadable data.
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", exception);
                return new te.i0_2(sessions.a.a(null), null, null);
            case 13:
                androidx.lifecycle.LiveData source = (androidx.lifecycle.LiveData) this.captured;
                // Each value emitted by source becomes the page for a kind-14 function that
                // captures this Boolean, and switchMap swaps in the newest query's LiveData.
                return androidx.lifecycle.Transformations.switchMap(source, new DispatchFunction(14, (Boolean) obj));
            case 14:
                Boolean bool = (Boolean) this.captured;
                Integer page = (Integer) obj;
                return AppDatabase.instance.googleDriveFileDao().observeQuery(DriveFileQueries.t(page, bool));
            case 15:
                Function1 function = (Function1) this.captured;
                List items = (List) obj;
                // Kind 15 maps every element through the captured function into a new list sized
                // to the input, keeping order.
                ArrayList mapped = new ArrayList(items.size());
                for (Object item : items) {
                    mapped.add(function.invoke(item));
                }
                return mapped;
            default:
                AudioCacheManager audioCacheManager = (AudioCacheManager) this.captured;
                Children children2 = (Children) obj;
                androidx.lifecycle.MutableLiveData liveData;
                // Null children give a LiveData holding Children.EMPTY, an empty file list is
                // passed through unchanged, and otherwise an empty LiveData is returned at once
                // while the task on cpuPool receives it.
                if (children2 == null) {
                    liveData = new androidx.lifecycle.MutableLiveData(Children.EMPTY);
                } else if (children2.mMediaFiles.size() == 0) {
                    liveData = new androidx.lifecycle.MutableLiveData(children2);
                } else {
                    liveData = new androidx.lifecycle.MutableLiveData();
                    ThreadPools.cpuPool.execute(new SearchResultsTask(audioCacheManager, children2, liveData, 19));
                }
                return liveData;
        }
    }

    /**
     * Any kind can be paired with any captured object; the pair is checked only by the casts
     * inside invoke.
     */
    public DispatchFunction(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }
}
