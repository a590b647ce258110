/*
 * Runs unrelated callback interfaces through one untyped delegate: each method casts delegate to
 * the one type it needs, so only methods matching the object set by a constructor or
 * registerBreadcrumbHandler work without a ClassCastException. For a Cast MediaClient, the timing
 * methods call each other to turn absolute times from section metadata or the live seekable range
 * into positions relative to getStreamStartTime, clamped by getDuration. For an MkvExtractor,
 * element callbacks fill block, cue and seek state and currentTrack, so a track entry's
 * onElementStart must precede the callbacks that write into it. Other delegates serve measurement
 * sessions, crash reporting, profile installs, navigation, list bounds, a latch and Drive backups.
 */
package handlers;

import ads.ConfigBuilder;

import app.cast.ObjectsUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.BadParcelableException;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.ParserException;
import androidx.profileinstaller.ProfileInstallReceiver;

import accessibility.NodeInfo;
import accessibility.NodeProvider;
import accessibility.NodeProviderApi26;

import analytics.Analytics;

import breadcrumbs.BreadcrumbSource;

import cast.MediaClient;

import castmodel.Metadata;
import castmodel.PlaybackStatus;
import castmodel.QueueItem;
import castmodel.SeekableRange;

import castutil.CastUtils;
import castutil.ControlChannel;

import color.ColorInfoUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.measurement.u5_2;
import com.google.android.gms.internal.measurement.v0_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import components.Dependency;
import components.DependencyHolder;

import concurrent.Blocking;

import crash.BreadcrumbHandler;
import crash.CrashController;
import crash.ReportTask;
import crash.SessionLogger;
import crash.WriteLogTask;

import diagnostics.Logger;

import drive.DriveAuth;

import events.EventReceiver;

import extractor.Checks;
import extractor.EncryptionData;
import extractor.InputSource;
import extractor.UnseekableMap;

import gdrive.BackupTask;
import gdrive.DriveClient;

import inject.Factory;
import provider.Provider;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import list.BoundsCallback;
import list.ListLayout;
import list.ListLayoutParams;

import listeners.EventListener;

import loaders.TabLoader;

import logging.AppLog;

import measurement.ConsentState;
import measurement.ConsentStates;
import measurement.EventInterceptor;
import measurement.EventLogger;
import measurement.MeasurementLog;
import measurement.MeasurementPrefs;
import measurement.MeasurementRuntime;
import measurement.NetworkCallback;
import measurement.SessionTracker;
import measurement.UploadController;

import media.ParsableBytes;

import menu.MenuCallback;
import menu.MenuModel;

import mkv.MkvExtractor;
import mkv.MkvTrack;
import mkv.VarintReader;

import nav.TabSelectionListener;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.util.DownloadCanceledException;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistRow;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import net.renvetix.androidmusicplayer.viewmodel.ViewModels;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.AppPreferences;

import profiles.DiagnosticsCallback;

import errors.ErrorReporter;

import settings.AppSettings;

import tasks.CancelListener;
import tasks.ContinuationCallback;
import tasks.ErrorListener;
import tasks.ResultListener;
import tasks.TaskState;

import text.Strings;

import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

import widget.MenuItemListener;

// Shared implementation of several callbacks; the delegate's type depends on how the handler was created
public class MultiHandler implements MenuCallback,
        BreadcrumbSource,
        EventReceiver,
        MenuItemListener,
        ResultListener,
        Factory,
        NetworkCallback,
        EventInterceptor,
        DiagnosticsCallback,
        ErrorListener,
        CancelListener,
        ContinuationCallback,
        BoundsCallback {

    /**
     * The one piece of state every method reads. It is public and untyped, so its runtime type
     * decides which methods can work: a method cast to the wrong type throws ClassCastException.
     * Casting null succeeds, so the media methods and onEvent test for null themselves, while the
     * other methods fail as soon as they use a member of a null delegate.
     */
    public Object delegate;

    /**
     * The kind code picks the delegate. 16 gives a ConfigBuilder with one test device id added, 20
     * gives a TaskState built with 1, and 21 gives a CountDownLatch of count 1 that the three task
     * listeners release. Any other code gives an accessibility node provider that receives this
     * handler.
     */
    public MultiHandler(int kind) {
        switch (kind) {
            case 16:
                {
                    ConfigBuilder builder = new ConfigBuilder();
                    delegate = builder;
                    // The id is added as a literal, so every handler built with kind 16 shares the
                    // same entry in testDeviceIds.
                    builder.testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
                    return;
                }
            case 20:
                delegate = new TaskState(1);
                return;
            case 21:
                delegate = new CountDownLatch(1);
                return;
            default:
                // API level 26 and above get NodeProviderApi26; older devices get the base
                // NodeProvider. Both receive this handler, whose getTrackOutput and getSampleQueue
                // return null.
                if (Build.VERSION.SDK_INT >= 26) {
                    delegate = new NodeProviderApi26(this);
                } else {
                    delegate = new NodeProvider(this);
                }
                return;
        }
    }

    /**
     * Leaves delegate null. onEvent drops events until registerBreadcrumbHandler installs a
     * handler.
     */
    public MultiHandler() {}

    /**
     * Wraps any object as the delegate without checking its type, so the caller must pair it with
     * the methods that expect that type.
     */
    public MultiHandler(Object o) {
        this.delegate = o;
    }

    /**
     * Turns a consent code into a handler whose delegate is a ConsentState. A null or empty code
     * stays UNINITIALIZED, and so does a code of two or more characters, because only a single
     * character is passed to ConsentStates.fromCode.
     */
    public static MultiHandler forCode(String code) {
        ConsentState value = ConsentState.UNINITIALIZED;
        if (!TextUtils.isEmpty(code)) {
            if (code.length() <= 1) {
                value = ConsentStates.fromCode(code.charAt(0));
            }
        }
        return new MultiHandler(value);
    }

    /**
     * Turns milliseconds into elapsed-time text. Integer division drops the sub-second part, so
     * 65500 ms becomes 65 s and "01:05". Negative input is negated before formatting and prefixed
     * with a minus, so -65500 gives "-01:05".
     */
    public static final String formatDuration(long duration) {
        if (duration < 0) {
            return "-" + DateUtils.formatElapsedTime(-duration / 1000);
        }
        return DateUtils.formatElapsedTime(duration / 1000);
    }

    /**
     * Builds a JSON object with the event name under "name" and every bundle entry copied into a
     * nested "parameters" object. Values are stored as the bundle returns them. JSONObject.put
     * throws JSONException for a non-finite number, and onEvent catches that exception. params
     * must not be null, because its key set is read directly.
     */
    public static String serializeEvent(String eventName, Bundle params) throws JSONException {
        JSONObject eventJson = new JSONObject();
        // Add parameters as key-values
        JSONObject paramsJson = new JSONObject();
        // Each key is copied once. The bundle's values are read back with the untyped get, so
        // nested types pass through to JSONObject as they are.
        for (String key: params.keySet()) {
            paramsJson.put(key, params.get(key));
        }
        eventJson.put("name", eventName);
        eventJson.put("parameters", paramsJson);
        return eventJson.toString();
    }

    /**
     * Returns null for every index; the node provider built in the default constructor case
     * receives this handler.
     */
    public NodeInfo getTrackOutput(int i) {
        return null;
    }

    /**
     * Also returns null for every index.
     */
    public NodeInfo getSampleQueue(int i) {
        return null;
    }

    /**
     * Gives the stream length in milliseconds relative to getStreamStartTime, never below 1.
     * Without a session, the length stays 1 and the start is 0, so the result is 1. On demand, the
     * stream duration is used, or the current item's info.D while an ad plays. Live, the section
     * end, then the seekable end, then the approximate position are tried in that order. Example:
     * section start 5000 and section end 65000 give 65000 - 5000 = 60000. The difference is cast
     * to int before the final floor of 1 is applied.
     */
    public int getDuration() {
        MediaClient provider = (MediaClient) delegate;
        // Starts at 1 so that a missing session, item or media info still yields a positive
        // duration.
        long duration = 1L;
        if (provider != null && provider.hasMediaSession()) {
            provider = (MediaClient) delegate;
            if (!provider.isLiveStream()) {
                // While an ad plays, the length comes from the current queue item's media info
                // rather than the stream, and stays 1 if the item or its info is missing.
                if (provider.isPlayingAd()) {
                    QueueItem item = provider.getCurrentItem();
                    if (item != null) {
                        MediaInfo info = item.media;
                        if (info != null) {
                            // Keeps the larger of info.D and the running value of 1.
                            duration = Math.max(info.D, duration);
                        }
                    }
                } else {
                    // A stream duration of 0 or a negative value is raised to 1.
                    duration = Math.max(provider.getStreamDuration(), 1L);
                }
            } else {
                // getSectionEndTime returns a value only when both the section start and the
                // section duration are in the metadata, so a section with only a start falls
                // through to the seekable end.
                Long endTimeMillis = getSectionEndTime();
                if (endTimeMillis != null) {
                    // Section duration is specified - use this
                    duration = endTimeMillis;
                } else {
                    // Use seekable end on live stream
                    endTimeMillis = getLiveSeekableEnd();
                    if (endTimeMillis != null) {
                        duration = endTimeMillis;
                    } else {
                        // In this last fallback, getStreamStartTime also uses the approximate
                        // position, because both seekable values are null under the same
                        // conditions. The difference is then near zero and the floor of 1 applies.
                        duration = Math.max(provider.getApproximatePosition(), 1L);
                    }
                }
            }
        }
        // Get start time & subtract
        duration = duration - getStreamStartTime();
        // Duration is at least 1
        return Math.max((int) duration, 1);
    }

    /**
     * Returns the playback position relative to the stream start, clamped first to the live
     * seekable window and then to [0, getDuration()]. It returns 0 when there is no session, or
     * when an on-demand stream is playing an ad. Example: start 5000 and approximate position
     * 20000 give 15000, which stays 15000 inside a window of [0, 60000].
     */
    public int getCurrentPosition() {
        MediaClient player = (MediaClient) delegate;
        if (player != null && player.hasMediaSession()) {
            player = (MediaClient) delegate;
            // Live streams always take this path; on-demand streams take it only when no ad is
            // playing.
            if (player.isLiveStream() || !player.isPlayingAd()) {
                // The subtraction is done in long and then truncated to int, so a gap beyond the
                // int range wraps before any clamping.
                long duration = (int) (player.getApproximatePosition() - getStreamStartTime());
                if (player.isLiveSeekable()) {
                    // Ensure position is constrained to the seekable window for live streams
                    int seekableStart = getPositionInWindow();
                    int seekableEnd = getWindowEnd();
                    Pattern pattern = CastUtils.PATTERN;
                    // The lower bound is applied first and the upper bound last, so if the window
                    // start exceeds its end, the result is the end.
                    duration = Math.min(Math.max((int) duration, seekableStart), seekableEnd);
                }
                // Clamp the position to [0, duration]
                int max = getDuration();
                Pattern pattern2 = CastUtils.PATTERN;
                return Math.min(Math.max((int) duration, 0), max);
            }
        }
        return 0;
    }

    /**
     * Reports whether an absolute position lies within 10000 ms of the live seekable end.
     * getWindowEnd is relative, so the stream start is added back before the comparison. Example:
     * start 5000, window end 60000 and position 56000 give 65000 - 56000 = 9000, so the result is
     * true. Without a session, or on a stream that is not live seekable, it returns false.
     */
    public boolean isNearEnd(long position) {
        MediaClient player = (MediaClient) delegate;
        if (player == null || !player.hasMediaSession()) {
            return false;
        }
        player = (MediaClient) delegate;
        if (!player.isLiveSeekable()) {
            return false;
        }
        long seekableEnd = getWindowEnd();
        return getStreamStartTime() + seekableEnd - position < 10000;
    }

    /**
     * Gives the live seekable start relative to getStreamStartTime, clamped to [0, getDuration()],
     * and 0 otherwise. When a section start exists it is the reference, so section start 5000 and
     * seekable start 8000 give 3000. Without a section, the reference is the seekable start
     * itself, which gives 0.
     */
    public int getPositionInWindow() {
        MediaClient player = (MediaClient) delegate;
        if (player != null && player.hasMediaSession() &&
                ((MediaClient) delegate).isLiveStream() &&
                ((MediaClient) delegate).isLiveSeekable()) {
            Long seekableStartMillis = getLiveSeekableStart();
            // getLiveSeekableStart returns null when the media status or its seekable range is
            // missing. The value is checked here because the next line unboxes it, which would
            // throw NullPointerException on null.
            ObjectsUtils.checkNotNull(seekableStartMillis);
            long relativeStartTime = seekableStartMillis - getStreamStartTime();
            // Clamp the relative start time to [0, duration]
            int duration = getDuration();
            Pattern pattern2 = CastUtils.PATTERN;
            return Math.min(Math.max((int) relativeStartTime, 0), duration);
        }
        return 0;
    }

    /**
     * Gives the live seekable end relative to the stream start, clamped to [0, getDuration()].
     * Example: start 5000, seekable end 50000 and duration 60000 give 45000. A live stream that
     * cannot be seeked gives 0. On-demand streams, and the case without a session, return
     * getDuration() itself, which is 1 when there is no session.
     */
    public int getWindowEnd() {
        MediaClient player = (MediaClient) delegate;
        if (player != null && player.hasMediaSession() &&
                ((MediaClient) delegate).isLiveStream()) {
            if (!((MediaClient) delegate).isLiveSeekable()) {
                return 0;
            }
            Long seekableEndMillis = getLiveSeekableEnd();
            // As in getPositionInWindow, the value is checked before it is unboxed, because
            // getLiveSeekableEnd can return null while the stream is live and seekable.
            ObjectsUtils.checkNotNull(seekableEndMillis);
            long relativeEndTime = seekableEndMillis - getStreamStartTime();
            // Clamp the relative end time to [0, duration]
            int duration = getDuration();
            Pattern pattern2 = CastUtils.PATTERN;
            return Math.min(Math.max((int) relativeEndTime, 0), duration);
        }
        return getDuration();
    }

    /**
     * Sets the zero point for all relative positions. It is 0 for on-demand streams and when there
     * is no session, so their positions pass through unchanged. A live stream uses the section
     * start, then the seekable start, then the current approximate position, in that order.
     */
    public long getStreamStartTime() {
        MediaClient player = (MediaClient) delegate;
        if (player != null && player.hasMediaSession() && ((MediaClient) delegate).isLiveStream()) {
            MediaClient client = (MediaClient) delegate;
            Long sectionStart = getSectionStartTime();
            if (sectionStart != null) {
                return sectionStart;
            }
            Long seekableStart = getLiveSeekableStart();
            if (seekableStart != null) {
                return seekableStart;
            }
            return client.getApproximatePosition();
        }
        return 0L;
    }

    /**
     * Reads the section start from the media metadata of a live stream. It is returned only when
     * the SECTION_START_TIME_IN_MEDIA key is present and either SECTION_DURATION is present or the
     * stream is live seekable; otherwise it is null.
     */
    public Long getSectionStartTime() {
        MediaClient current = (MediaClient) delegate;
        if (current != null && current.hasMediaSession() &&
                ((MediaClient) delegate).isLiveStream()) {
            MediaClient client = (MediaClient) delegate;
            // The media info is fetched twice, once here and once while the metadata is computed,
            // and both results must be non-null.
            MediaInfo mediaInfo = client.getMediaInfo();
            MediaClient player = (MediaClient) delegate;
            MediaInfo info;
            // The metadata is the C member of the media info, and it is null when the session is
            // gone or the media info is missing.
            Metadata metadata = player != null && player.hasMediaSession() && (info = ((MediaClient) delegate).getMediaInfo()) != null ? info.C : null;
            if (mediaInfo != null && metadata != null) {
                BaseBundle values = metadata.values;
                if (values.containsKey("com.google.android.gms.cast.metadata.SECTION_START_TIME_IN_MEDIA")) {
                    boolean hasDuration = values.containsKey("com.google.android.gms.cast.metadata.SECTION_DURATION");
                    if (hasDuration || client.isLiveSeekable()) {
                        // checkType is called with 5 and the key before the long is read.
                        Metadata.checkType(5, "com.google.android.gms.cast.metadata.SECTION_START_TIME_IN_MEDIA");
                        return values.getLong("com.google.android.gms.cast.metadata.SECTION_START_TIME_IN_MEDIA");
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds the section duration to getSectionStartTime. Example: start 5000 and duration 60000
     * give 65000. Because the duration key must be present here, the start only needs its own key.
     * It returns null for on-demand streams, when metadata is missing or when either key is
     * absent.
     */
    public Long getSectionEndTime() {
        MediaClient current = (MediaClient) delegate;
        if (current != null && current.hasMediaSession() &&
                ((MediaClient) delegate).isLiveStream()) {
            MediaClient player = (MediaClient) delegate;
            MediaInfo mediaInfo;
            Metadata metadata = player != null && player.hasMediaSession() && (mediaInfo = ((MediaClient) delegate).getMediaInfo()) != null ? mediaInfo.C : null;
            if (metadata != null) {
                BaseBundle values = metadata.values;
                if (values.containsKey("com.google.android.gms.cast.metadata.SECTION_DURATION")) {
                    Long startTime = getSectionStartTime();
                    if (startTime != null) {
                        long start = startTime;
                        // The section end is its start plus its duration
                        Metadata.checkType(5, "com.google.android.gms.cast.metadata.SECTION_DURATION");
                        return values.getLong("com.google.android.gms.cast.metadata.SECTION_DURATION") + start;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the live seekable start, or null when the stream is not live seekable or the media
     * status has no seekable range. Inside the client lock, the range is read again from the
     * control channel's status, and it returns 0 if that status or range is missing at that point.
     * A moving window's start is projected forward by estimatePosition, and once the live stream
     * is done the start is capped at the range end.
     */
    public Long getLiveSeekableStart() {
        MediaClient player = (MediaClient) delegate;
        if (player != null && player.hasMediaSession() &&
                ((MediaClient) delegate).isLiveStream() &&
                ((MediaClient) delegate).isLiveSeekable()) {
            MediaClient client = (MediaClient) delegate;
            PlaybackStatus status = client.getMediaStatus();
            if (status != null && status.seekableRange != null) {
                long startTime;
                // The channel status is read under client.lock, and the main-thread check inside
                // the lock means callers must be on the main thread.
                synchronized (client.lock) {
                    ObjectsUtils.checkMainThread("Must be called from the main thread.");
                    ControlChannel channel = client.channel;
                    PlaybackStatus channelStatus = channel.status;
                    startTime = 0L;
                    if (channelStatus != null) {
                        SeekableRange range = channelStatus.seekableRange;
                        if (range != null) {
                            startTime = range.start;
                            if (range.movingWindow) {
                                startTime = channel.estimatePosition(1.0, startTime, -1L);
                            }
                            if (range.liveDone) {
                                startTime = Math.min(startTime, range.end);
                            }
                        }
                    }
                }
                return startTime;
            }
        }
        return null;
    }

    /**
     * Returns the live seekable end under the same conditions and lock as getLiveSeekableStart.
     * While the live stream is still running, range.end is projected forward with
     * estimatePosition. Once liveDone is set, range.end is used as it is. It returns 0 when the
     * channel status or its range is missing inside the lock.
     */
    public Long getLiveSeekableEnd() {
        MediaClient player = (MediaClient) delegate;
        if (player != null && player.hasMediaSession() &&
                ((MediaClient) delegate).isLiveStream() &&
                ((MediaClient) delegate).isLiveSeekable()) {
            MediaClient client = (MediaClient) delegate;
            PlaybackStatus status = client.getMediaStatus();
            if (status != null && status.seekableRange != null) {
                long endTime;
                synchronized (client.lock) {
                    ObjectsUtils.checkMainThread("Must be called from the main thread.");
                    ControlChannel channel = client.channel;
                    PlaybackStatus channelStatus = channel.status;
                    endTime = 0L;
                    if (channelStatus != null) {
                        SeekableRange range = channelStatus.seekableRange;
                        if (range != null) {
                            long end = range.end;
                            endTime = !range.liveDone ? channel.estimatePosition(1.0, end, -1L) : end;
                        }
                    }
                }
                return endTime;
            }
        }
        return null;
    }

    /**
     * Formats a position in one of three ways. When a live stream has a value from
     * getSectionEndTimeOrNull, that value plus currentPosition is treated as epoch milliseconds
     * and formatted as a time of day in the default locale. A live stream without a section start
     * formats currentPosition as an elapsed time unchanged. Any other stream subtracts
     * getStreamStartTime first; for on-demand streams that start is 0, so 65000 gives "01:05". It
     * returns null without a session.
     */
    public String formatPlaybackTime(long currentPosition) {
        MediaClient player = (MediaClient) delegate;
        if (player == null || !player.hasMediaSession()) {
            return null;
        }
        player = (MediaClient) delegate;
        // Clock time is shown when the stream has an absolute start time
        boolean showClockTime = player != null && player.hasMediaSession() && ((MediaClient) delegate).isLiveStream()
                && getSectionEndTimeOrNull() != null;

        if (showClockTime) {
            Long startTime = getSectionEndTimeOrNull();
            // The value was just tested in showClockTime and is fetched again here, so it is
            // checked before unboxing.
            ObjectsUtils.checkNotNull(startTime);
            long playbackTime = startTime + currentPosition;
            DateFormat dateFormat = DateFormat.getTimeInstance();
            return dateFormat.format(new Date(playbackTime));
        }

        // Only live streams without a section start skip the subtraction; a live stream with a
        // section has the section start subtracted below.
        if (player.isLiveStream() && getSectionStartTime() == null) {
            return formatDuration(currentPosition);
        }

        long streamPosition = currentPosition - getStreamStartTime();
        return formatDuration(streamPosition);
    }

    /**
     * Returns the media info's L value for a live stream, treating -1 as absent. It returns null
     * without a session, for on-demand streams or when the media info is missing.
     * formatPlaybackTime uses the result as the base time for its clock display.
     */
    public Long getSectionEndTimeOrNull() {
        MediaClient player = (MediaClient) delegate;
        if (player != null && player.hasMediaSession() && ((MediaClient) delegate).isLiveStream()) {
            MediaInfo mediaInfo = ((MediaClient) delegate).getMediaInfo();
            if (mediaInfo != null) {
                long streamDuration = mediaInfo.L;
                if (streamDuration != -1) {
                    return streamDuration;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Only accepts events with an empty or null origin, and logs them as an "_err" event from the
     * "auto" origin with the current wall-clock time and both flags set to true. Any non-empty
     * origin is passed to reportUnexpected and nothing is logged.
     */
    @Override
    public void interceptEvent(String origin, String name, Bundle params) {
        boolean empty = TextUtils.isEmpty(origin);
        EventLogger logger = (EventLogger) delegate;
        if (empty) {
            ((MeasurementRuntime) logger.runtime).clock.getClass();
            // getClass on the runtime's clock has no use for its result; it only throws
            // NullPointerException when the clock is null.
            logger.logEventInternal("auto", "_err", params, true, true, System.currentTimeMillis());
            return;
        }
        logger.getClass();
        Checks.reportUnexpected("Unexpected call on client side");
    }

    /**
     * The bound callbacks measure along the horizontal axis: parent bounds come from the
     * ListLayout delegate's padding and width, and child bounds are widened by decoration insets
     * and margins.
     */
    @Override
    public int getParentStart() {
        return ((ListLayout) delegate).getPaddingLeft();
    }

    /**
     * Returns the child's outer left edge. Example: left 40, decoration inset 4 and margin 8 give
     * 28. The child's layout params must be ListLayoutParams, or the cast throws.
     */
    @Override
    public int getChildStart(View view) {
        ViewGroup.MarginLayoutParams params1 = (ListLayoutParams) view.getLayoutParams();
        ListLayoutParams params2 = (ListLayoutParams) view.getLayoutParams();
        return view.getLeft() - params2.decorInsets.left - params1.leftMargin;
    }

    /**
     * Returns the width minus the right padding, so width 1080 with padding 16 gives 1064.
     */
    @Override
    public int getParentEnd() {
        ListLayout layoutManager = (ListLayout) delegate;
        return layoutManager.width - layoutManager.getPaddingRight();
    }

    @Override
    public View getChildAt(int index) {
        ListLayout lay = (ListLayout) delegate;
        return lay.getChildAt(index);
    }

    /**
     * Mirrors getChildStart on the right side: right 200, inset 4 and margin 8 give 212.
     */
    @Override
    public int getChildEnd(View view) {
        ViewGroup.MarginLayoutParams params1 = (ListLayoutParams) view.getLayoutParams();
        ListLayoutParams params2 = (ListLayoutParams) view.getLayoutParams();
        return view.getRight() + params2.decorInsets.right + params1.rightMargin;
    }

    /**
     * Each call asks the Provider delegate for a Dependency and wraps it in a new
     * DependencyHolder, so no holder is cached or shared between calls.
     */
    @Override
    public Object get() {
        Dependency dependency = (Dependency) ((Provider) delegate).get();
        return new DependencyHolder(dependency);
    }

    /**
     * Runs as a continuation that receives AppSettings. Null settings log a warning, and Tasks.c
     * is returned with null. Otherwise, sendPendingReports is called first and
     * uploader.submitReports second, on the common executor, and their two tasks are passed as a
     * list to Tasks.d.
     */
    @Override
    public Task then(Object value) {
        AppSettings settings = (AppSettings) value;
        CrashController controller = ((ReportTask) delegate).controller;
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
            return Tasks.c(null);
        }
        return Tasks.d(Arrays.asList(new Task[]{CrashController.sendPendingReports(controller),
                controller.uploader.submitReports(null, controller.executors.common)}));
    }

    /**
     * Replaces whatever delegate the handler had with the breadcrumb handler, so after this call
     * only methods that expect a BreadcrumbHandler, such as onEvent, can use this instance. The
     * debug line is written only when the tag is loggable at level 3.
     */
    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler handler) {
        delegate = handler;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    /**
     * Records each event as a breadcrumb while a handler is registered, and drops it while
     * delegate is null. The text is "$A$:" followed by the serialized JSON. The timestamp is wall
     * time minus the logger's startTimeMillis, so an event 1500 ms after the start gets 1500.
     * Serialization failures are logged and the event is dropped. A null bundle is not caught
     * here.
     */
    @Override
    public void onEvent(String event, Bundle bundle) {
        BreadcrumbHandler instance = (BreadcrumbHandler) delegate;
        if (instance != null) {
            try {
                String eventString = "$A$:" + serializeEvent(event, bundle);

                long timestamp = System.currentTimeMillis() - instance.logger.startTimeMillis;
                // The breadcrumb is written on the logger's disk worker
                SessionLogger store = instance.logger;
                // The write runs on the logger's diskWrite worker, so this callback returns before
                // the breadcrumb reaches disk.
                store.workers.diskWrite.submit(new WriteLogTask(store, timestamp, eventString, 0));
            } catch (JSONException ex) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    @Override
    public void onDiagnosticProfileCompressed() {
        // Only writes a debug marker; no result code is set for this callback.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Maps a profile-install result code to its name, logs it and stores the raw code as the
     * receiver's result code. Codes 6, 7 and 8 are logged at error level with details as the
     * throwable. Every other code, including unknown ones such as 9 that map to an empty name, is
     * logged at debug level.
     */
    @Override
    public void onResultReceived(int diagnosticCode, Object details) {
        String diagnosticCodeName;
        switch (diagnosticCode) {
            case 1:
                diagnosticCodeName = "RESULT_INSTALL_SUCCESS";
                break;

            case 2:
                diagnosticCodeName = "RESULT_ALREADY_INSTALLED";
                break;

            case 3:
                diagnosticCodeName = "RESULT_UNSUPPORTED_ART_VERSION";
                break;

            case 4:
                diagnosticCodeName = "RESULT_NOT_WRITABLE";
                break;

            case 5:
                diagnosticCodeName = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;

            case 6:
                diagnosticCodeName = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;

            case 7:
                diagnosticCodeName = "RESULT_IO_EXCEPTION";
                break;

            case 8:
                diagnosticCodeName = "RESULT_PARSE_EXCEPTION";
                break;

            case 10:
                diagnosticCodeName = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;

            case 11:
                diagnosticCodeName = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;

            default:
                diagnosticCodeName = "";
        }

        if ((diagnosticCode == 6)
                || (diagnosticCode == 7)
                || (diagnosticCode == 8)
        ) {
            // details is cast to Throwable on this path, so for codes 6 to 8 it must be a
            // Throwable or null, or the cast throws.
            Log.e("ProfileInstaller", diagnosticCodeName, (Throwable) details);
        } else {
            Log.d("ProfileInstaller", diagnosticCodeName);
        }
        // setResultCode is called for every code, after logging, on the ProfileInstallReceiver
        // delegate.
        ProfileInstallReceiver profileInstaller = (ProfileInstallReceiver) delegate;
        profileInstaller.setResultCode(diagnosticCode);
    }

    /**
     * Handles a bottom navigation tab click through the listener held in the view's D member, cast
     * to TabSelectionListener. Nothing happens when that listener is null or disabled. It returns
     * false in every case.
     */
    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        BottomNavigationView navigationView = (BottomNavigationView) delegate;
        ItemSelectedListener navigationSelectedListener = navigationView.D;
        if (navigationSelectedListener != null) {
            TabSelectionListener bottomNav = (TabSelectionListener) navigationSelectedListener;
            MainActivity mainActivity = (MainActivity) bottomNav.mainActivity;
            if (bottomNav.enabled) {
                item.getTitle();
                int itemId = item.getItemId();
                // Files tab: a cached folder view model is shown at once; without one, TabLoader
                // with mode 0 runs on the IO pool instead.
                if (itemId == R.id.files) {
                    DriveFolderViewModel files = (DriveFolderViewModel) bottomNav.filesViewModel;
                    if (files != null) {
                        ViewModels.show(mainActivity, files, true);
                    } else {
                        ThreadPools.ioPool.execute(new TabLoader(bottomNav, 0));
                    }
                } else if (itemId == R.id.podcasts) {
                    // Podcasts tab: the current podcasts view model is shown, and a TabLoader with
                    // mode 1 is always queued as well, so the list is loaded again on every click.
                    ViewModels.show(mainActivity, (PodcastListViewModel) bottomNav.podcastsViewModel, true);
                    ThreadPools.ioPool.execute(new TabLoader(bottomNav, 1));
                } else if (itemId == R.id.radio) {
                    MainActivity util = (MainActivity) bottomNav.activity;
                    // Radio tab: a null or empty shared folder id falls back to "local_files" for
                    // the playlist row.
                    String id = AppPreferences.getSharedFolderId();
                    ViewModels.show(mainActivity,
                            PlaylistRow.create(util, TextUtils.isEmpty(id) ? "local_files" : id), true);
                } else {
                    // Any other item id only logs an error with the id; no view changes.
                    AppLog.error(u5_2.p(itemId, "Unexpected tab selected: "));
                }
            }
        }
        return false;
    }

    /**
     * Always returns false, whatever the command, value or extras.
     */
    public boolean handleCustomAction(int customCommand, int intValue, Bundle extras) {
        return false;
    }

    /**
     * Mode changes are ignored.
     */
    @Override
    public void onMenuModeChange(MenuModel controller) {
    }

    /**
     * Runs on the measurement worker thread. When the session has not expired at the current wall
     * time, it does nothing. Otherwise it sets startNewSession to true, and starts a session at
     * once only when the process importance is 100, the foreground level. In the background the
     * flag stays set, so the next onTimeUpdate that sees it calls startSession.
     */
    public void checkAppForeground() {
        SessionTracker mAppMeasurement = (SessionTracker) delegate;
        mAppMeasurement.checkOnWorkerThread();

        MeasurementRuntime mInstance = (MeasurementRuntime) mAppMeasurement.runtime;
        MeasurementPrefs prefs = mInstance.prefs;
        MeasurementRuntime.requireInitialized(prefs);
        // getClass on the clock has no use for its result; it only throws NullPointerException
        // when the clock is null.
        mInstance.clock.getClass();
        if (!prefs.isSessionExpired(System.currentTimeMillis())) {
            return;
        }
        MeasurementPrefs currentPrefs = mInstance.prefs;
        MeasurementRuntime.requireInitialized(currentPrefs);
        currentPrefs.startNewSession.setValue(true);
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        if (processInfo.importance != 100) {
            return;
        }
        MeasurementLog log = mInstance.log;
        MeasurementRuntime.requireLogInitialized(log);
        log.verbose.log("Detected application was in foreground");
        startSession(System.currentTimeMillis());
    }

    /**
     * Called with an activity time. The expiry test runs before lastActivityTime is overwritten
     * with timeMillis. An expired session sets startNewSession and resets the service client's
     * session. Whenever the flag is set, including one left by checkAppForeground, startSession
     * runs with the same timeMillis.
     */
    public void onTimeUpdate(long timeMillis) {
        SessionTracker mAppMeasurement = (SessionTracker) delegate;
        mAppMeasurement.checkOnWorkerThread();
        mAppMeasurement.checkInitialized();
        MeasurementRuntime mInstance = (MeasurementRuntime) mAppMeasurement.runtime;
        MeasurementPrefs prefs = mInstance.prefs;
        MeasurementRuntime.requireInitialized(prefs);
        if (prefs.isSessionExpired(timeMillis)) {
            MeasurementRuntime.requireInitialized(prefs);
            prefs.startNewSession.setValue(true);
            mInstance.getServiceClient().resetSession();
        }
        MeasurementRuntime.requireInitialized(prefs);
        prefs.lastActivityTime.setLong(timeMillis);
        if (!prefs.startNewSession.getValue()) {
            return;
        }
        startSession(timeMillis);
    }

    /**
     * Starts a measurement session unless the runtime is disabled; in that case the
     * startNewSession flag is left as it was. The session id is timeMillis in whole seconds, so
     * 12345678 ms gives 12345. That id is set as the "_sid" user property, stored in prefs, and
     * sent with an "_s" event. The flag is cleared before the events are logged. A non-empty
     * stored referrer is then logged as an "_ssr" event with "_ffr".
     */
    public void startSession(long timeMillis) {
        SessionTracker mAppMeasurement = (SessionTracker) delegate;
        mAppMeasurement.checkOnWorkerThread();
        MeasurementRuntime mInstance = (MeasurementRuntime) mAppMeasurement.runtime;
        if (!mInstance.isEnabled()) {
            return;
        }
        MeasurementPrefs prefs = mInstance.prefs;
        MeasurementRuntime.requireInitialized(prefs);
        prefs.lastActivityTime.setLong(timeMillis);
        mInstance.clock.getClass();
        // The elapsed realtime is only written to the verbose log; the session id and stored times
        // use timeMillis.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MeasurementLog log = mInstance.log;
        MeasurementRuntime.requireLogInitialized(log);
        log.verbose.logValue(elapsedRealtime, "Session started, time");
        long sessionId = timeMillis / 1000;
        Long sessionIdValue = sessionId;
        EventLogger eventLogger = mInstance.eventLogger;
        MeasurementRuntime.requireLoggerInitialized(eventLogger);
        eventLogger.setUserProperty(timeMillis, sessionIdValue, "auto", "_sid");
        MeasurementRuntime.requireInitialized(prefs);
        prefs.sessionId.setLong(sessionId);
        prefs.startNewSession.setValue(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId);
        MeasurementRuntime.requireLoggerInitialized(eventLogger);
        eventLogger.logEvent(timeMillis, bundle, "auto", "_s");
        String referrer = prefs.referrer.getString();
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        Bundle bundle2 = new Bundle();
        bundle2.putString("_ffr", referrer);
        MeasurementRuntime.requireLoggerInitialized(eventLogger);
        eventLogger.logEvent(timeMillis, bundle2, "auto", "_ssr");
    }

    /**
     * The three task listeners all count down the same latch, so whichever outcome arrives first
     * releases threads waiting on a latch of count 1. Later calls have no effect once the count is
     * zero.
     */
    @Override
    public void onFailure(Exception e) {
        CountDownLatch countDownLatch = (CountDownLatch) delegate;
        countDownLatch.countDown();
    }

    @Override
    public void onCanceled() {
        CountDownLatch countDownLatch = (CountDownLatch) delegate;
        countDownLatch.countDown();
    }

    @Override
    public void onSuccess(Object result) {
        CountDownLatch countDownLatch = (CountDownLatch) delegate;
        countDownLatch.countDown();
    }

    /**
     * Passes the upload response to the UploadController delegate with every argument unchanged.
     */
    @Override
    public void onResponse(String url, int responseCode, Throwable throwable, byte[] response, Map headers) {
        UploadController controller = (UploadController) delegate;
        controller.onUploadResponse(url, responseCode, throwable, response, headers);
    }

    /**
     * Handles binary Matroska elements for the MkvExtractor delegate. Ids 161 and 163 carry block
     * data and move blockState through 0, when no block is in progress, to 1, once the track
     * number is read, and then to 2, once the header is parsed. Each step then runs once per
     * block, even if the method is entered again. The other ids copy element bytes into the
     * current track or the seek state. Any id not handled throws.
     */
    public void onBinaryElement(int id, int contentSize, InputSource input) throws ParserException {
        MkvExtractor extractor = (MkvExtractor) delegate;
        VarintReader varintReader = extractor.varintReader;
        SparseArray tracks = extractor.tracks;
        ParsableBytes seekEntryIdBytes = extractor.seekEntryIdBytes;
        ParsableBytes scratch = extractor.scratch;
        if (id == 161 || id == 163) {
            if (extractor.blockState == 0) {
                // The track number is a varint of at most 8 bytes. Its byte length is kept because
                // every size worked out later subtracts it from contentSize.
                extractor.blockTrackNumber = (int) varintReader.readUnsignedVarint(input, false, true, 8);
                extractor.blockTrackNumberLength = varintReader.lastLength;
                // The block duration is reset to the same sentinel that onElementStart uses for
                // cue time, until an integer element sets it.
                extractor.blockDurationUs = -9223372036854775807L;
                extractor.blockState = 1;
                scratch.reset(0);
            }
            MkvTrack track = (MkvTrack) tracks.get(extractor.blockTrackNumber);
            // A block for a track number that no track entry defined is skipped in full, apart
            // from the track number already read, and the state returns to 0.
            if (track == null) {
                input.skipFully(contentSize - extractor.blockTrackNumberLength);
                extractor.blockState = 0;
                return;
            }
            track.output.getClass();
            if (extractor.blockState == 1) {
                // Block header: timecode and flags, followed by the lacing information
                extractor.readScratch(input, 3);
                // Bits 1 and 2 of the flags byte give the lacing mode: flags 0x02 give 1, 0x04
                // give 2 and 0x06 give 3. With 0 there is a single sample, whose size is
                // contentSize minus the track number length and the 3 header bytes. Example:
                // content 1000 with a 1-byte track number gives 996.
                int lacing = (scratch.data[2] & 6) >> 1;
                if (lacing == 0) {
                    extractor.blockSampleCount = 1;
                    int[] sizes = extractor.blockSampleSizes;
                    if (sizes == null) {
                        sizes = new int[1];
                    } else if (sizes.length < 1) {
                        // The size array is reused across blocks and only replaced when it is too
                        // small, growing to double its length or the needed count, whichever is
                        // larger.
                        sizes = new int[Math.max(sizes.length * 2, 1)];
                    }
                    extractor.blockSampleSizes = sizes;
                    sizes[0] = contentSize - extractor.blockTrackNumberLength - 3;
                } else {
                    extractor.readScratch(input, 4);
                    // In laced blocks the fourth header byte holds the sample count minus one, so
                    // a byte of 2 means 3 samples.
                    int sampleCount = (scratch.data[3] & 0xff) + 1;
                    extractor.blockSampleCount = sampleCount;
                    int[] sizes = extractor.blockSampleSizes;
                    if (sizes == null) {
                        sizes = new int[sampleCount];
                    } else if (sizes.length < sampleCount) {
                        sizes = new int[Math.max(sizes.length * 2, sampleCount)];
                    }
                    extractor.blockSampleSizes = sizes;
                    if (lacing != 2) {
                        if (lacing == 1) {
                            // Each size is a run of bytes that ends with a byte other than 255
                            int sampleIndex = 0;
                            int totalSize = 0;
                            int headerSize = 4;
                            int lastIndex;
                            int[] sampleSizes;
                            while (true) {
                                lastIndex = extractor.blockSampleCount - 1;
                                sampleSizes = extractor.blockSampleSizes;
                                if (sampleIndex >= lastIndex) {
                                    break;
                                }
                                sampleSizes[sampleIndex] = 0;
                                while (true) {
                                    int nextHeaderSize = headerSize + 1;
                                    extractor.readScratch(input, nextHeaderSize);
                                    int byteValue = scratch.data[headerSize] & 0xff;
                                    // Bytes are added to the current size until a byte other than
                                    // 255 ends it. Example: 255 then 10 gives 265. The last
                                    // sample's size is never stored and is whatever content
                                    // remains.
                                    int size = extractor.blockSampleSizes[sampleIndex] += byteValue;
                                    if (byteValue != 255) {
                                        totalSize += size;
                                        sampleIndex++;
                                        headerSize = nextHeaderSize;
                                        break;
                                    }
                                    headerSize = nextHeaderSize;
                                }
                            }
                            // The last sample takes the rest: content size minus the track number
                            // length, all header bytes read so far and the sizes before it.
                            sampleSizes[lastIndex] = contentSize - extractor.blockTrackNumberLength - headerSize - totalSize;
                        } else {
                            if (lacing != 3) {
                                throw ParserException.a(null, "Unexpected lacing value: " + lacing);
                            }
                            // Sizes are varints; each one after the first is a signed difference to the previous size
                            int sampleIndex = 0;
                            int totalSize = 0;
                            int headerSize = 4;
                            int lastIndex;
                            int[] sampleSizes;
                            while (true) {
                                lastIndex = extractor.blockSampleCount - 1;
                                sampleSizes = extractor.blockSampleSizes;
                                if (sampleIndex >= lastIndex) {
                                    break;
                                }
                                sampleSizes[sampleIndex] = 0;
                                int readPosition = headerSize + 1;
                                extractor.readScratch(input, readPosition);
                                // The first byte's highest set bit marks the varint length; a zero
                                // byte has no such bit and is rejected.
                                if (scratch.data[headerSize] == 0) {
                                    throw ParserException.a(null, "No valid varint length mask found");
                                }
                                int lengthIndex = 0;
                                long readValue;
                                int nextHeaderSize;
                                while (true) {
                                    if (lengthIndex >= 8) {
                                        readValue = 0L;
                                        nextHeaderSize = readPosition;
                                        break;
                                    }
                                    int lengthMask = 1 << 7 - lengthIndex;
                                    if ((scratch.data[headerSize] & lengthMask) == 0) {
                                        lengthIndex++;
                                        continue;
                                    }
                                    nextHeaderSize = readPosition + lengthIndex;
                                    extractor.readScratch(input, nextHeaderSize);
                                    // The marker bit is masked off, and the following lengthIndex
                                    // bytes are appended big-endian.
                                    readValue = scratch.data[headerSize] & 0xff & ~lengthMask;
                                    for (; readPosition < nextHeaderSize; readPosition++) {
                                        readValue = readValue << 8 | scratch.data[readPosition] & 0xff;
                                    }
                                    if (sampleIndex > 0) {
                                        // Sizes after the first are signed differences, so a bias
                                        // of 2^(7·lengthIndex+6) − 1 is subtracted; for one byte
                                        // that bias is 63. Example: first byte 0xC8 gives 72;
                                        // second byte 0xC1 gives 65 − 63 = 2, so the second size
                                        // is 72 + 2 = 74.
                                        readValue -= (1L << lengthIndex * 7 + 6) - 1L;
                                    }
                                    break;
                                }
                                if (readValue < -2147483648L || readValue > 2147483647L) {
                                    throw ParserException.a(null, "EBML lacing sample size out of range.");
                                }
                                int sampleSize = (int) readValue;
                                int[] currentSizes = extractor.blockSampleSizes;
                                if (sampleIndex != 0) {
                                    sampleSize += currentSizes[sampleIndex - 1];
                                }
                                currentSizes[sampleIndex] = sampleSize;
                                totalSize += sampleSize;
                                sampleIndex++;
                                headerSize = nextHeaderSize;
                            }
                            sampleSizes[lastIndex] = contentSize - extractor.blockTrackNumberLength - headerSize - totalSize;
                        }
                    } else {
                        // All samples have the same size
                        int sampleSize = contentSize - extractor.blockTrackNumberLength - 4;
                        // With equal-size lacing, the remaining bytes are divided evenly and any
                        // remainder is dropped. Example: content 401, a 1-byte track number and 4
                        // samples give 396 / 4 = 99 each.
                        int count = extractor.blockSampleCount;
                        Arrays.fill(sizes, 0, count, sampleSize / count);
                    }
                }
                byte[] data = scratch.data;
                // The first byte is sign-extended, so the timecode is a signed 16-bit value
                // relative to the cluster. Bytes 0xFF 0xFE give -2.
                int high = data[0] << 8;
                int timecode = data[1] & 0xff | high;
                long clusterTimecodeUs = extractor.clusterTimecodeUs;
                extractor.blockTimeUs = extractor.scaleTimecodeToUs(timecode) + clusterTimecodeUs;
                // The flag is 1 for tracks of internal type 1, which onIntegerElement sets from a
                // stored type of 2. For blocks with id 163, it is also 1 when bit 0x80 of the
                // flags byte is set; otherwise it is 0.
                extractor.blockFlags = track.type != 1 && (id != 163 || (scratch.data[2] & 0x80) != 128) ? 0 : 1;
                extractor.blockState = 2;
                extractor.blockSampleIndex = 0;
            }
            // Blocks with id 163 are written and committed here, one sample at a time. Each
            // sample's time is the block time plus index × defaultSampleDurationNs / 1000.
            // Example: 20000000 ns at index 2 adds 40000 µs. The state then returns to 0 for the
            // next block.
            if (id == 163) {
                while (true) {
                    int sampleIndex = extractor.blockSampleIndex;
                    if (sampleIndex >= extractor.blockSampleCount) {
                        break;
                    }
                    int sampleSize = extractor.writeSampleData(input, track, extractor.blockSampleSizes[sampleIndex], false);
                    long blockTimeUs = extractor.blockTimeUs;
                    extractor.commitSampleToOutput(track,
                            extractor.blockSampleIndex * track.defaultSampleDurationNs / 1000 + blockTimeUs,
                            extractor.blockFlags, sampleSize, 0);
                    extractor.blockSampleIndex++;
                }
                extractor.blockState = 0;
                return;
            }
            // Blocks with id 161 only write each sample and store the written size back into
            // blockSampleSizes. Nothing is committed here, and blockState stays at 2.
            while (true) {
                int sampleIndex = extractor.blockSampleIndex;
                if (sampleIndex >= extractor.blockSampleCount) {
                    return;
                }
                int[] sizes = extractor.blockSampleSizes;
                sizes[sampleIndex] = extractor.writeSampleData(input, track, sizes[sampleIndex], true);
                extractor.blockSampleIndex++;
            }
        }
        switch (id) {
            case 165:
                {
                    // Block additional data is kept only while a block's header has been parsed,
                    // and only when blockAdditionalId is 4 on a track with codec "V_VP9";
                    // otherwise its bytes are skipped. Outside state 2 the element is not read
                    // here.
                    if (extractor.blockState == 2) {
                        MkvTrack track = (MkvTrack) tracks.get(extractor.blockTrackNumber);
                        int additionalId = extractor.blockAdditionalId;
                        ParsableBytes additionalData = extractor.blockAdditionalData;
                        if (additionalId == 4 && "V_VP9".equals(track.codecId)) {
                            additionalData.reset(contentSize);
                            input.readFully(additionalData.data, 0, contentSize);
                            return;
                        }
                        input.skipFully(contentSize);
                    }
                    return;
                }
            case 16877:
                {
                    // Requires an open track entry. The type compared below is the one stored by
                    // the integer element 16871.
                    extractor.assertInTrackEntry(id);
                    MkvTrack currentTrack = extractor.currentTrack;
                    int blockAddIdType = currentTrack.blockAddIdType;
                    // Only the "dvvC" and "dvcC" block addition types are kept
                    if (blockAddIdType != 1685485123 && blockAddIdType != 1685480259) {
                        input.skipFully(contentSize);
                        return;
                    }
                    currentTrack.dolbyVisionConfigBytes = new byte[contentSize];
                    input.readFully(currentTrack.dolbyVisionConfigBytes, 0, contentSize);
                    return;
                }
            case 16981:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.sampleStrippedBytes = new byte[contentSize];
                input.readFully(extractor.currentTrack.sampleStrippedBytes, 0, contentSize);
                return;
            // The key id bytes are read before the track entry check, then stored as
            // EncryptionData built with 1, 0, 0 and the key id.
            case 18402:
                {
                    byte[] keyId = new byte[contentSize];
                    input.readFully(keyId, 0, contentSize);
                    extractor.assertInTrackEntry(id);
                    extractor.currentTrack.cryptoData = new EncryptionData(1, 0, 0, keyId);
                    return;
                }
            case 21419:
                // The id is right-aligned in a zeroed buffer that is assumed to be 4 bytes, then
                // read as an unsigned big-endian int. Example: two bytes 0x12 0x34 become 00 00 12
                // 34, which is 4660.
                Arrays.fill(seekEntryIdBytes.data, (byte) 0);
                input.readFully(seekEntryIdBytes.data, 4 - contentSize, contentSize);
                seekEntryIdBytes.setPosition(0);
                extractor.seekEntryId = (int) seekEntryIdBytes.readUnsignedInt();
                return;
            case 25506:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.codecPrivate = new byte[contentSize];
                input.readFully(extractor.currentTrack.codecPrivate, 0, contentSize);
                return;
            case 30322:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.projectionData = new byte[contentSize];
                input.readFully(extractor.currentTrack.projectionData, 0, contentSize);
                return;
            default:
                throw ParserException.a(null, "Unexpected id: " + id);
        }
    }

    /**
     * Stores integer elements on the extractor or its currentTrack. Most track fields require an
     * open track entry, and cue fields are ignored once the seek map has been sent. Several ids
     * accept only specific values and throw otherwise. Ids not listed are ignored, unlike
     * onBinaryElement, which throws on unknown ids.
     */
    public void onIntegerElement(int id, long value) throws ParserException {
        MkvExtractor extractor = (MkvExtractor) delegate;
        switch (id) {
            case 131:
                {
                    // Maps the stored track type code to the internal track type
                    int trackType = (int) value;
                    extractor.assertInTrackEntry(id);
                    // Example: a stored type of 1 becomes 2 and a stored 2 becomes 1, while an
                    // unlisted value such as 3 becomes -1.
                    if (trackType == 1) {
                        extractor.currentTrack.type = 2;
                    } else if (trackType == 2) {
                        extractor.currentTrack.type = 1;
                    } else if (trackType == 17) {
                        extractor.currentTrack.type = 3;
                    } else if (trackType == 33) {
                        extractor.currentTrack.type = 5;
                    } else {
                        extractor.currentTrack.type = -1;
                    }
                    return;
                }
            case 136:
                extractor.assertInTrackEntry(id);
                // Only a value of exactly 1 sets the flag; any other value clears it.
                extractor.currentTrack.flagDefault = value == 1L;
                return;
            case 155:
                extractor.blockDurationUs = extractor.scaleTimecodeToUs(value);
                return;
            case 159:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.channelCount = (int) value;
                return;
            case 176:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.width = (int) value;
                return;
            case 179:
                if (!extractor.sentSeekMap) {
                    extractor.assertInCues(id);
                    extractor.cueTimeUs = extractor.scaleTimecodeToUs(value);
                }
                return;
            case 186:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.height = (int) value;
                return;
            case 215:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.number = (int) value;
                return;
            case 231:
                // Every block's time is the cluster timecode set here plus its own scaled relative
                // timecode.
                extractor.clusterTimecodeUs = extractor.scaleTimecodeToUs(value);
                return;
            case 238:
                extractor.blockAdditionalId = (int) value;
                return;
            case 240:
                if (!extractor.sentSeekMap) {
                    extractor.assertInCues(id);
                    // onElementStart resets both cue positions to -1 for each cue point, so only
                    // the first value inside that cue point is kept.
                    if (extractor.cueRelativePosition == -1L) {
                        extractor.cueRelativePosition = value;
                    }
                }
                return;
            case 241:
                if (!extractor.sentSeekMap) {
                    extractor.assertInCues(id);
                    if (extractor.cueClusterPosition == -1L) {
                        extractor.cueClusterPosition = value;
                    }
                }
                return;
            case 247:
                if (!extractor.sentSeekMap) {
                    extractor.assertInCues(id);
                    extractor.cueTrackNumber = (int) value;
                }
                return;
            case 251:
                // Cleared again at the start of each block group by onElementStart.
                extractor.blockHasReferenceBlock = true;
                return;
            case 16871:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.blockAddIdType = (int) value;
                return;
            // This case and the six after it accept only one value or range: ContentCompAlgo 3,
            // DocTypeReadVersion 1 to 2, EBMLReadVersion 1, ContentEncAlgo 5,
            // AESSettingsCipherMode 1, ContentEncodingOrder 0 and ContentEncodingScope 1. Example:
            // a DocTypeReadVersion of 3 throws.
            case 16980:
                if (value != 3L) {
                    throw ParserException.a(null, "ContentCompAlgo " + value + " not supported");
                }
                return;
            case 17029:
                if (value < 1L || value > 2L) {
                    throw ParserException.a(null, "DocTypeReadVersion " + value + " not supported");
                }
                return;
            case 17143:
                if (value != 1L) {
                    throw ParserException.a(null, "EBMLReadVersion " + value + " not supported");
                }
                return;
            case 18401:
                if (value != 5L) {
                    throw ParserException.a(null, "ContentEncAlgo " + value + " not supported");
                }
                return;
            case 18408:
                if (value != 1L) {
                    throw ParserException.a(null, "AESSettingsCipherMode " + value + " not supported");
                }
                return;
            case 20529:
                if (value != 0L) {
                    throw ParserException.a(null, "ContentEncodingOrder " + value + " not supported");
                }
                return;
            case 20530:
                if (value != 1L) {
                    throw ParserException.a(null, "ContentEncodingScope " + value + " not supported");
                }
                return;
            case 21420:
                // The stored value is relative to the segment content, so this depends on
                // segmentContentPosition having been set when the segment element started.
                extractor.seekEntryPosition = value + extractor.segmentContentPosition;
                return;
            case 21432:
                {
                    int stereoMode = (int) value;
                    extractor.assertInTrackEntry(id);
                    // Only 0, 1, 3 and 15 are mapped, to 0, 2, 1 and 3 in that order; any other
                    // value leaves the earlier mode, -1 for a new track.
                    if (stereoMode == 0) {
                        extractor.currentTrack.stereoMode = 0;
                    } else if (stereoMode == 1) {
                        extractor.currentTrack.stereoMode = 2;
                    } else if (stereoMode == 3) {
                        extractor.currentTrack.stereoMode = 1;
                    } else if (stereoMode == 15) {
                        extractor.currentTrack.stereoMode = 3;
                    }
                    return;
                }
            case 21680:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.displayWidth = (int) value;
                return;
            case 21682:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.displayUnit = (int) value;
                return;
            case 21690:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.displayHeight = (int) value;
                return;
            case 21930:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.flagForced = value == 1L;
                return;
            case 21938:
                {
                    extractor.assertInTrackEntry(id);
                    MkvTrack currentTrack = extractor.currentTrack;
                    currentTrack.hasColorInfo = true;
                    currentTrack.bitsPerChannel = (int) value;
                    return;
                }
            case 21945:
                {
                    extractor.assertInTrackEntry(id);
                    int colorRange = (int) value;
                    // The two range codes are swapped, so 1 becomes 2 and 2 becomes 1; other
                    // values leave the default of -1.
                    if (colorRange == 1) {
                        extractor.currentTrack.colorRange = 2;
                    } else if (colorRange == 2) {
                        extractor.currentTrack.colorRange = 1;
                    }
                    return;
                }
            case 21946:
                {
                    extractor.assertInTrackEntry(id);
                    // A -1 result from the conversion leaves the transfer unchanged. Unlike the
                    // color space case, this element does not set hasColorInfo.
                    int colorTransfer = ColorInfoUtils.transferFromIso((int) value);
                    if (colorTransfer != -1) {
                        extractor.currentTrack.colorTransfer = colorTransfer;
                    }
                    return;
                }
            case 21947:
                {
                    extractor.assertInTrackEntry(id);
                    extractor.currentTrack.hasColorInfo = true;
                    int colorSpace = ColorInfoUtils.spaceFromIso((int) value);
                    if (colorSpace != -1) {
                        extractor.currentTrack.colorSpace = colorSpace;
                    }
                    return;
                }
            case 21948:
                extractor.assertInTrackEntry(id);
                // These two values replace the defaults of 1000 and 200 that each new track gets
                // in onElementStart.
                extractor.currentTrack.maxContentLuminance = (int) value;
                return;
            case 21949:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.maxFrameAverageLuminance = (int) value;
                return;
            case 21998:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.maxBlockAdditionId = (int) value;
                return;
            case 22186:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.codecDelayNs = value;
                return;
            case 22203:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.seekPreRollNs = value;
                return;
            case 25188:
                extractor.assertInTrackEntry(id);
                extractor.currentTrack.audioBitDepth = (int) value;
                return;
            case 30114:
                // The discard padding is cleared again at the start of each block group.
                extractor.blockGroupDiscardPaddingNs = value;
                return;
            case 30321:
                {
                    extractor.assertInTrackEntry(id);
                    int projectionType = (int) value;
                    // Only projection types 0 to 3 are stored, unchanged; other values keep -1
                    // from track start.
                    if (projectionType == 0) {
                        extractor.currentTrack.projectionType = 0;
                    } else if (projectionType == 1) {
                        extractor.currentTrack.projectionType = 1;
                    } else if (projectionType == 2) {
                        extractor.currentTrack.projectionType = 2;
                    } else if (projectionType == 3) {
                        extractor.currentTrack.projectionType = 3;
                    }
                    return;
                }
            case 2352003:
                extractor.assertInTrackEntry(id);
                // The value is truncated to int, and each sample's commit time in a block with id
                // 163 is offset by it.
                extractor.currentTrack.defaultSampleDurationNs = (int) value;
                return;
            case 2807729:
                extractor.timecodeScale = value;
                return;
            default:
                return;
        }
    }

    /**
     * Stores string elements, applying track fields to the open track entry; ids not handled are
     * ignored. DocType accepts only "webm" or "matroska". Any other value throws, including null,
     * whose message reads "DocType null not supported". isWebm is true only for "webm", and each
     * new track entry copies it when it starts.
     */
    public void onStringElement(int id, String value) throws ParserException {
        MkvExtractor matroskaExtractor = (MkvExtractor) delegate;
        switch (id) {
            case 134:
                matroskaExtractor.assertInTrackEntry(134);
                // The codec id stored here is what the block additional handler compares with
                // "V_VP9".
                matroskaExtractor.currentTrack.codecId = value;
                break;
            case 17026:
                if ("webm".equals(value) || "matroska".equals(value)) {
                    matroskaExtractor.isWebm = value.equals("webm");
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("DocType ");
                    sb.append(value);
                    sb.append(" not supported");
                    throw ParserException.a(null, sb.toString());
                }
                break;
            case 21358:
                matroskaExtractor.assertInTrackEntry(21358);
                matroskaExtractor.currentTrack.name = value;
                break;
            case 2274716:
                matroskaExtractor.assertInTrackEntry(2274716);
                // Replaces the "eng" default that every new track entry starts with.
                matroskaExtractor.currentTrack.language = value;
                break;
        }
    }

    /**
     * Prepares state when a master element starts. The extractor output must already be set,
     * because getClass throws NullPointerException on null. Whether the seek map was sent is read
     * once at entry, and cue-related starts are skipped once it was.
     */
    public void onElementStart(int id, long contentPosition, long contentSize) throws ParserException {
        MkvExtractor matroskaExtractor = (MkvExtractor) delegate;
        matroskaExtractor.extractorOutput.getClass();
        boolean seekMapSent = matroskaExtractor.sentSeekMap;
        switch (id) {
            case 160:
                matroskaExtractor.blockHasReferenceBlock = false;
                matroskaExtractor.blockGroupDiscardPaddingNs = 0;
                return;
            case 174:
                // A new track entry starts with -1 in most fields as an unset marker, plus fixed
                // defaults: 1 channel, 8000 Hz sample rate, language "eng", the default flag set,
                // and luminance 1000 and 200. It replaces currentTrack, so later value callbacks
                // write into it. It copies isWebm, so the DocType must arrive before the track
                // entry for the copy to reflect it.
                MkvTrack trackInfo = new MkvTrack();
                trackInfo.width = -1;
                trackInfo.height = -1;
                trackInfo.bitsPerChannel = -1;
                trackInfo.displayWidth = -1;
                trackInfo.displayHeight = -1;
                trackInfo.displayUnit = 0;
                trackInfo.projectionType = -1;
                trackInfo.projectionPoseYaw = 0.0f;
                trackInfo.projectionPosePitch = 0.0f;
                trackInfo.projectionPoseRoll = 0.0f;
                trackInfo.projectionData = null;
                trackInfo.stereoMode = -1;
                trackInfo.hasColorInfo = false;
                trackInfo.colorSpace = -1;
                trackInfo.colorTransfer = -1;
                trackInfo.colorRange = -1;
                trackInfo.maxContentLuminance = 1000;
                trackInfo.maxFrameAverageLuminance = 200;
                trackInfo.primaryRChromaticityX = -1.0f;
                trackInfo.primaryRChromaticityY = -1.0f;
                trackInfo.primaryGChromaticityX = -1.0f;
                trackInfo.primaryGChromaticityY = -1.0f;
                trackInfo.primaryBChromaticityX = -1.0f;
                trackInfo.primaryBChromaticityY = -1.0f;
                trackInfo.whitePointChromaticityX = -1.0f;
                trackInfo.whitePointChromaticityY = -1.0f;
                trackInfo.maxMasteringLuminance = -1.0f;
                trackInfo.minMasteringLuminance = -1.0f;
                trackInfo.channelCount = 1;
                trackInfo.audioBitDepth = -1;
                trackInfo.sampleRate = 8000;
                trackInfo.codecDelayNs = 0;
                trackInfo.seekPreRollNs = 0;
                trackInfo.samplesWritten = false;
                trackInfo.flagDefault = true;
                trackInfo.language = "eng";
                matroskaExtractor.currentTrack = trackInfo;
                trackInfo.isWebm = matroskaExtractor.isWebm;
                return;
            case 183:
                if (!seekMapSent) {
                    matroskaExtractor.assertInCues(183);
                    // Resetting to -1 lets the cue position handlers keep only the first value
                    // inside this cue point.
                    matroskaExtractor.cueTrackNumber = -1;
                    matroskaExtractor.cueClusterPosition = -1;
                    matroskaExtractor.cueRelativePosition = -1;
                }
                return;
            case 187:
                if (seekMapSent) {
                    return;
                }
                matroskaExtractor.assertInCues(187);
                matroskaExtractor.cueTimeUs = -9223372036854775807L;
                return;
            case 19899:
                matroskaExtractor.seekEntryId = -1;
                matroskaExtractor.seekEntryPosition = -1;
                return;
            case 20533:
                matroskaExtractor.assertInTrackEntry(20533);
                matroskaExtractor.currentTrack.hasContentEncryption = true;
                return;
            case 21968:
                matroskaExtractor.assertInTrackEntry(21968);
                matroskaExtractor.currentTrack.hasColorInfo = true;
                return;
            case 408125543:
                long segmentPosition = matroskaExtractor.segmentContentPosition;
                // A second segment at the same content position is accepted; one at a different
                // position throws. The position and size recorded here are the base for seek entry
                // positions.
                if (segmentPosition != -1 && segmentPosition != contentPosition) {
                    throw ParserException.a(null, "Multiple Segment elements not supported");
                }
                matroskaExtractor.segmentContentPosition = contentPosition;
                matroskaExtractor.segmentContentSize = contentSize;
                return;
            case 475249515:
                if (seekMapSent) {
                    return;
                }
                matroskaExtractor.inCues = true;
                return;
            case 524531317:
                if (seekMapSent) {
                    return;
                }
                // At the first cluster without a seek map, an unseekable map with durationUs is
                // sent and sentSeekMap is set when seeking for cues is off or the cues position is
                // unknown. Otherwise seekForCues is set and the map is not sent yet.
                if (!matroskaExtractor.seekForCuesEnabled || matroskaExtractor.cuesContentPosition == -1) {
                    matroskaExtractor.extractorOutput.seekMap(new UnseekableMap(matroskaExtractor.durationUs));
                    matroskaExtractor.sentSeekMap = true;
                    return;
                } else {
                    matroskaExtractor.seekForCues = true;
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Backs up the database file and the shared preferences file to Drive from the Activity
     * delegate. If either file is missing, a backup_failed toast is shown and the method returns
     * without throwing. When no Drive client is available, a sign-in failure toast is shown and
     * reported. Cancellation is rethrown wrapped in IOException, and IOException is logged as a
     * failed backup and rethrown.
     */
    public void backupDatabaseToDrive() throws IOException {
        File databasePath = ((Activity) delegate).getDatabasePath("app-database.db");
        if (!databasePath.exists()) {
            databasePath.getAbsolutePath();
            UiUtils.showToast((Activity) delegate, R.string.backup_failed);
            return;
        }
        Context context = (Activity) delegate;
        com.google.gson.Gson gson = AppPreferences.gson;
        File file = new File(Strings.concat(new StringBuilder(), context.getApplicationInfo().dataDir,
                "/shared_prefs/shared_prefs.xml"));
        if (!file.exists()) {
            file.getAbsolutePath();
            UiUtils.showToast((Activity) delegate, R.string.backup_failed);
            return;
        }
        Activity activity = (Activity) delegate;
        DriveClient client = DriveAuth.getClient(activity, activity);
        Context signInContext = (Activity) delegate;
        if (client != null) {
            boolean backedUp;
            try {
                if (false) {
                    throw (DownloadCanceledException) null;
                }
                if (false) {
                    throw (IOException) null;
                }
                Context applicationContext = signInContext.getApplicationContext();
                // Blocking.run runs BackupTask with both files and the application context, and
                // its Boolean result is unboxed.
                backedUp = (Boolean) Blocking.run(applicationContext,
                        new BackupTask(client, databasePath, applicationContext, file, 1));
            } catch (DownloadCanceledException e) {
                throw new IOException(e);
            } catch (IOException e) {
                Analytics.firebaseAnalytics.logEvent("GoogleDriveBackupFail", null);
                throw e;
            }
            MusicApplication application = (MusicApplication) ((Activity) delegate).getApplicationContext();
            application.getClass();
            // After any completed run, successful or not, the cached database instance is cleared
            // before initDatabase is called, so the database is set up again. The success event is
            // logged only when the task returned true.
            AppDatabase.instance = null;
            application.initDatabase();
            if (backedUp) {
                Analytics.firebaseAnalytics.logEvent("GoogleDriveBackupSuccess", null);
            }
            return;
        }
        UiUtils.showFormattedToast(signInContext, R.string.gdrive_signin_failure, "null");
        ErrorReporter.report(((Activity) delegate).getString(R.string.gdrive_signin_failure, "null"));
    }

    /**
     * Registers a listener once, keyed on equals against the first element of each stored pair; a
     * repeat is logged and ignored. The duplicate check and the add hold the list's lock, so two
     * threads cannot both add the same listener. The wrapper is then registered directly through
     * the delegate's f member when f is set. When f is null, or when the direct call throws one of
     * the listed exceptions, the wrapper is passed to the delegate's a method in a v0_2 built with
     * 4.
     */
    public void registerEventListener(EventListener listener) {
        i1_2 measurement = (i1_2) delegate;
        ArrayList registered = measurement.c;
        f1_2 wrapper;
        synchronized (registered) {
            for (int i = 0; i < registered.size(); i++) {
                if (listener.equals(((Pair) registered.get(i)).first)) {
                    Log.w("FA", "OnEventListener already registered.");
                    return;
                }
            }
            wrapper = new f1_2(listener);
            registered.add(new Pair(listener, wrapper));
        }
        if (measurement.f != null) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                measurement.f.registerOnMeasurementEventListener(wrapper);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        measurement.a(new v0_2(measurement, wrapper, 4));
    }

    /**
     * Restores the Drive backup through the Activity's Drive client, then syncs the shared folder
     * and the stored root item's folder and restarts the app. Any exception from the restore logs
     * a failure event and is rethrown before syncing starts. Without a client, a sign-in failure
     * toast is shown and reported, as in backupDatabaseToDrive.
     */
    public void restoreFromDrive() throws IOException {
        Activity activity = (Activity) delegate;
        DriveClient client = DriveAuth.getClient(activity, activity);
        if (client != null) {
            try {
                client.restoreBackup();
            } catch (Exception e) {
                Analytics.firebaseAnalytics.logEvent("GoogleDriveRestoreFail", null);
                throw e;
            }
            String folderId = AppPreferences.getSharedFolderId();
            // Only a null id falls back to "root"; an empty string is passed on unchanged, unlike
            // the radio tab, which also replaces empty ids.
            if (folderId == null) {
                Logger.warn("restoreFromBackup/shared folder ID is null, fallback to root folder");
                folderId = "root";
            }
            client.syncFolder(folderId, AppPreferences.prefs.getString("google_drive_resource_key", null), false, true);
            DriveFolderViewModel extraFolder = AppPreferences.getRootItem();
            if (extraFolder != null) {
                client.syncFolder(extraFolder.fileId, extraFolder.resourceKey, false, true);
            }
            // The restart is requested before the success event is logged, so the event call comes
            // after restartApp returns.
            UiUtils.restartApp((Activity) delegate);
            Analytics.firebaseAnalytics.logEvent("GoogleDriveRestoreSuccess", null);
            return;
        }
        UiUtils.showFormattedToast((Activity) delegate, R.string.gdrive_signin_failure, "null");
        ErrorReporter.report(((Activity) delegate).getString(R.string.gdrive_signin_failure, "null"));
    }

}
