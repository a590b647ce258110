package events;

import app.database.UpdateFileField;
import app.drive.util.ThreadPools;
import app.support.AppUtils;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * State of the player after one playback event: the track, what happened, its duration and the
 * position. The players (AudioPlayer, the YouTube page, the cast session) post it sticky on the
 * EventBus, so MediaHelper.getPlaybackState() and screens that register later read the latest
 * one. Immutable; several fields hold the same value under the names the callers use.
 */
public final class PlaybackSnapshot {
    /** The current track; null when a stop is reported with no track. */
    public final MediaFileViewModel track;
    /** The same value as track. */
    public final MediaFileViewModel media;
    /** The same value as track. */
    public final MediaFileViewModel item;
    /** The same value as track. */
    public final MediaFileViewModel mediaFile;
    /** The same value as track. */
    public final MediaFileViewModel playingItem;

    public final PlaybackEvent event;
    /** The same value as event. */
    public final PlaybackEvent state;
    /** The same value as event. */
    public final PlaybackEvent change;

    /** Length of the track in ms; zero or negative when unknown. */
    public final long durationMs;
    /** The same value as durationMs. */
    public final long duration;

    /** Position in the track in ms. */
    public final long positionMs;
    /** The same value as positionMs. */
    public final long position;
    /** The same value as positionMs. */
    public final long progressMs;

    /**
     * True for snapshots of playback that does not run on this device (the cast session): the
     * mini player leaves them alone.
     */
    public final boolean ignored;

    public PlaybackSnapshot(MediaFileViewModel track, PlaybackEvent event, long durationMs,
                            long positionMs, boolean ignored) {
        this.track = track;
        this.media = track;
        this.item = track;
        this.mediaFile = track;
        this.playingItem = track;
        this.event = event;
        this.state = event;
        this.change = event;
        this.durationMs = durationMs;
        this.duration = durationMs;
        this.positionMs = positionMs;
        this.position = positionMs;
        this.progressMs = positionMs;
        this.ignored = ignored;
    }

    /**
     * Playing means a track started, resumed or reports progress; paused, stopped, finished and a
     * bare seek are not.
     */
    public boolean isPlaying() {
        return event == PlaybackEvent.START
                || event == PlaybackEvent.PROGRESS
                || event == PlaybackEvent.RESTART;
    }

    /** The same as isPlaying(). */
    public boolean isActive() {
        return isPlaying();
    }

    /**
     * Song rows hide their reorder controls while this is true, that is while something plays.
     */
    public boolean getQueueKey() {
        return isPlaying();
    }

    /** Title of the track, or "" without a track. */
    public String getTitle() {
        return track != null ? track.title : "";
    }

    /** The position for a progress bar, whose values are ints. */
    public int getProgress() {
        return (int) Math.max(0L, Math.min(positionMs, Integer.MAX_VALUE));
    }

    /**
     * Runs update() off the posting thread.
     */
    public void publish() {
        ThreadPools.ioPool.execute(this::update);
    }

    /**
     * Keeps how far a long-form track (podcast episode, or longer than 10 minutes) was played, in
     * the track and in its database row (progress_time), so it resumes there and
     * isAlmostFinished() can tell a played episode. START and RESTART carry no new position.
     * Runs on a pool thread: it writes to the database.
     */
    public void update() {
        if (track == null || event == PlaybackEvent.START || event == PlaybackEvent.RESTART) {
            return;
        }
        if (positionMs <= 0 || positionMs == track.progressTimeMs || !track.isLongForm()) {
            return;
        }
        track.progressTimeMs = positionMs;
        AppUtils.performTransaction(
                AppDatabase.instance.googleDriveFileDao().primarySlot,
                false,
                true,
                new UpdateFileField(track.fileId, positionMs, 2));
    }
}
