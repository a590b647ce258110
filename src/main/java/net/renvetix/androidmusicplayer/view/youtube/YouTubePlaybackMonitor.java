/*
 * Receives playback callbacks from the embed page through the JavaScript bridge and turns them
 * into PlaybackSnapshot events for one media file. Each event goes both to a
 * PlaybackSnapshotUpdater on the CPU pool and to the EventBus as a sticky post. The first play
 * reports START and later plays report RESTART, pause and end report PAUSE and FINISH, and
 * progress is reported only while playing and only when the position changed. A back handler owned
 * by the monitor is enabled while the video plays, so the first back press pauses it. A media file
 * with no duration gets one from the page's reported duration.
 */
package net.renvetix.androidmusicplayer.view.youtube;

import android.util.Rational;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.util.concurrent.AtomicDouble;

import events.PlaybackEvent;
import events.PlaybackSnapshot;
import events.SpeedChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import speed.PlaybackRates;

import app.drive.util.ThreadPools;

import app.coroutines.PlaybackSnapshotUpdater;

class YouTubePlaybackMonitor {
    // Last reported position, stored as raw double bits.
    public final AtomicDouble progress;
    public final CustomYouTubeVideoActivity activity;
    public final MediaFileViewModel mediaFile;
    /**
     * True until the first onPlay consumes it to report START; every later play reports RESTART.
     */
    public final AtomicBoolean startPending = new AtomicBoolean(true);
    /**
     * Starts true, so onProgress reports even before the first onPlay. Pause and end clear it.
     */
    public final AtomicBoolean playing = new AtomicBoolean(true);
    public final BackPressHandler backHandler;

    public static void notifyStop(@Nullable final MediaFileViewModel mediaFile) {
        // A null file gives -1 for both duration and progress.
        final long durationMs = mediaFile != null
                ? mediaFile.getDurationMs()
                : -1L;
        final long progressMs = mediaFile != null
                ? mediaFile.getProgressTimeMs()
                : -1L;
        YouTubePlaybackMonitor.dispatchEvent(new PlaybackSnapshot(mediaFile,
                PlaybackEvent.STOP,
                durationMs,
                progressMs,
                false
        ));
    }

    public static void dispatchEvent(final PlaybackSnapshot activityEvent) {
        ThreadPools.cpuPool
                .execute(new PlaybackSnapshotUpdater(
                        activityEvent));

        // Sticky posting keeps the last snapshot available to subscribers that register later.
        EventBus.getDefault()
                .postSticky(activityEvent);
    }

    public YouTubePlaybackMonitor(
            final CustomYouTubeVideoActivity activity,
            final MediaFileViewModel mediaFile) {
        // -1 matches no position of zero or more, so the first progress update while playing is
        // always reported.
        final AtomicDouble lastProgress = new AtomicDouble(-1.0);
        this.progress = lastProgress;
        this.backHandler = new BackPressHandler(this);
        this.activity = activity;
        this.mediaFile = mediaFile;

        // Bound to the activity's lifecycle, so the dispatcher removes the handler when the
        // activity is destroyed.
        activity.getOnBackPressedDispatcher().addCallback(activity, backHandler);
    }

    public final @NonNull PlaybackSnapshot createEvent(
            final PlaybackEvent eventType,
            final double currentTimeS) {
        // Truncates seconds to whole milliseconds: 12.3456 s becomes 12345 ms. The duration comes
        // from the media file, not from the page.
        return new PlaybackSnapshot(mediaFile,
                eventType,
                mediaFile.getDurationMs(),
                (long) (currentTimeS * 1000),
                false
        );
    }

    @Keep
    @JavascriptInterface
    public void onPlay(final double currentTimeS,
                       final double durationS) {
        playing.set(true);
        dispatchEvent(createEvent(
                startPending.getAndSet(false)
                        ? PlaybackEvent.START
                        : PlaybackEvent.RESTART,
                currentTimeS));

        // Filled only when unknown: a page duration of 215.5 s becomes 215500 ms.
        if (mediaFile.getDurationMs() <= 0L) {
            mediaFile.updateDuration((long) (durationS * 1000));
        }
        // While playing, back pauses the video instead of leaving the player.
        backHandler.setEnabled(true);
    }

    @Keep
    @JavascriptInterface
    public void onPause(final double currentTimeS,
                        final double durationS) {
        playing.set(false);
        dispatchEvent(createEvent(PlaybackEvent.PAUSE,
                currentTimeS));

        if (mediaFile.getDurationMs() <= 0L) {
            mediaFile.updateDuration((long) (durationS * 1000));
        }
        // While paused, back gets the default handling.
        backHandler.setEnabled(false);
    }

    @Keep
    @JavascriptInterface
    public void onEnded() {
        final MediaFileViewModel mediaFile = this.mediaFile;
        final String tag = mediaFile.title;
        playing.set(false);

        // Reports FINISH at the file's full duration, converted to seconds here and back to
        // milliseconds by createEvent.
        dispatchEvent(createEvent(PlaybackEvent.FINISH,
                mediaFile.getDurationMs() / 1000.0));

        backHandler.setEnabled(false);
    }

    @Keep
    @JavascriptInterface
    public void onProgress(final double currentTimeS,
                           final double durationS) {
        // Ignored when not playing, so updates after a pause or end send nothing and leave the
        // stored position unchanged.
        if (playing.get()) {
            final long positionBits = Double.doubleToRawLongBits(currentTimeS);
            // Report only when the position differs from the previous one.
            if (progress.getAndSet(currentTimeS)
                    != currentTimeS) {
                // Reached only on a change: 30.0 followed by 30.0 sends one PROGRESS event.
                dispatchEvent(createEvent(PlaybackEvent.PROGRESS,
                        currentTimeS));

                if (mediaFile.getDurationMs() <= 0L) {
                    mediaFile.updateDuration((long) (durationS * 1000));
                }
            }
        }
    }

    @Keep
    @JavascriptInterface
    public void onLoaded(final String videoWidth,
                         final String videoHeight) {
        // "640px" parses to 640; a value without "px" becomes 0. A fractional value such as
        // "12.5px" is rounded to the nearest integer.
        final int width = videoWidth.endsWith("px")
                ? (int) Math.round(Double.parseDouble(videoWidth.replace("px", "")))
                : 0,
                height = videoHeight.endsWith("px")
                        ? (int) Math.round(Double.parseDouble(videoHeight.replace("px",
                        "")))
                        : 0;

        // A zero term, which comes from a value without px, makes updatePictureInPicture return
        // without changes.
        final Rational aspectRatio = new Rational(width, height);
        activity.updatePictureInPicture(aspectRatio);
    }

    @Keep
    @JavascriptInterface
    public void onRateChange(final float rate) {
        // Stores the rate for this file, then posts it sticky so later subscribers see the current
        // speed.
        PlaybackRates.setRate(mediaFile, rate);

        EventBus.getDefault()
                .postSticky(new SpeedChangedEvent(rate));
    }
}
