/*
 * Plays one track at a time through an ExoPlayer, wrapped in YouTubeAwarePlayer, whose looper is a
 * dedicated background thread. Control methods such as play, pause, seekTo, seekBy, stopPlaying
 * and startPlaying first check isOnPlaybackThread. When called from another thread, they repost
 * themselves to playerHandler as a lambda or as a mode-numbered PlayerTask, PlaybackTask or
 * SpeedUpdateRunnable. prepareAndPlay and prepareEntity load a track into currentTrack and into
 * the player, and the playing and paused flags gate play, pause, stopPlaying and progress ticks.
 * Changes go out through notifyPlaybackEvent, and the class also builds the media3 sessions that
 * expose the player.
 */
package app.playback3;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.Assertions;
import androidx.media3.datasource.DataSourceBitmapLoader;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.session.CacheBitmapLoader;
import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.MediaSession;

import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

import events.PlaybackEvent;
import events.PlaybackSnapshot;
import events.SpeedChangedEvent;

import logging.AppLog;

import app.playback.MediaBrowserHelper;
import app.playback.MediaSessionCallback;

import player.BasePlayer;

import prefs.AppPreferences;

import errors.ErrorReporter;


import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import ui.PlayerThreadTask;
import ui.PlayerSessionTask;
import ui.SpeedUpdateRunnable;


public final class AudioPlayer extends BasePlayer {

    /**
     * Session whose token PlayerTask mode 5 uses to connect a MediaController.
     */
    public MediaSession librarySession;
    public final MusicApplication application;
    /**
     * Handler on the playback thread. The ExoPlayer is built with this looper, so its calls belong
     * on this thread, and callers on other threads post here.
     */
    public final Handler playerHandler;
    /**
     * Track loaded by the last successful prepareAndPlay or prepareEntity. stopPlaying keeps it so
     * play can restart it, and PlayerTask mode 2 may swap it for a freshly loaded copy.
     */
    public MediaFileViewModel currentTrack;
    public MediaLibraryService.MediaLibrarySession mediaSession;
    public final YouTubeAwarePlayer player;
    /**
     * Wall-clock time of the last swap of currentTrack by PlayerTask mode 2.
     */
    public long lastTrackUpdateTime;
    /**
     * These flags gate play, pause, stopPlaying and progress ticks; prepareEntity sets playing
     * once a track is loaded without starting.
     */
    public final AtomicBoolean playing = new AtomicBoolean(false);
    public final AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Last applied speed multiplier, boxed as a Float.
     */
    public final AtomicReference playbackSpeed = new AtomicReference(1.0f);
    /**
     * Ticker that runs PlayerTask mode 3, which sends a PROGRESS event while playing is set and
     * paused is not.
     */
    public final ProgressTicker listener;
    /**
     * Starts closed and is opened by PlayerTask mode 5 once a MediaController has connected to
     * librarySession.
     */
    public final ConditionVariable sessionReady = new ConditionVariable(false);
    /**
     * Added to the player whenever a track is loaded; removed by stopPlaying or by a prepare that
     * fails twice.
     */
    public final AudioPlayerListener playerListener;

    public AudioPlayer(MusicApplication application) {
        listener = new ProgressTicker(new PlayerTask(this, 3));
        playerListener = new AudioPlayerListener(this);
        if (ThreadPools.isMainThread()) {
            Handler handler = UiUtils.mainHandler;
        }

        AppLog.info("AudioPlayerV3 created");
        // Starts the playback thread. getLooper blocks until that thread's looper exists, so
        // playerHandler is usable as soon as the constructor returns.
        HandlerThread handlerThread = new HandlerThread("AudioPlayerV3", 5);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        playerHandler = new Handler(looper);
        this.application = application;

        ExoPlayer.Builder httpConnectionFactory = new ExoPlayer.Builder(application);

        // HTTP sources time out after 15 s to connect or to read, and follow redirects between
        // http and https.
        DefaultHttpDataSource.Factory httpConfig = new DefaultHttpDataSource.Factory();
        httpConfig.setUserAgent("net.example.androidmusicplayer/480"); // user agent
        httpConfig.setConnectTimeoutMs(15000);
        httpConfig.setReadTimeoutMs(15000);
        httpConfig.setAllowCrossProtocolRedirects(true);
        // DefaultDataSource picks file, content, asset or network reading by URI scheme, sending
        // network URIs to the HTTP factory above.
        DefaultDataSource.Factory mediaDataSourceFactory = new DefaultDataSource.Factory(application, httpConfig);

        DefaultMediaSourceFactory mediaSourceFactory =
                new DefaultMediaSourceFactory(new DefaultDataSource.Factory(application), new DefaultExtractorsFactory());
        // Replacing the data source factory drops the media source factories made with the
        // previous one.
        mediaSourceFactory.setDataSourceFactory(mediaDataSourceFactory);
        httpConnectionFactory.setMediaSourceFactory(mediaSourceFactory);
        // Building the player on the playback looper ties all of its calls to that thread;
        // getClass only fails fast on a null looper.
        Looper looper2 = playerHandler.getLooper();
        looper2.getClass();
        httpConnectionFactory.setLooper(looper2);
        // The session's rewind_10/forward_10 buttons step 10 s, as YouTubeAwarePlayer reports.
        httpConnectionFactory.setSeekBackIncrementMs(10_000L).setSeekForwardIncrementMs(10_000L);
        final ExoPlayer exoPlayer = httpConnectionFactory.build();
        player = new YouTubeAwarePlayer(exoPlayer, this.application);
        if (Build.VERSION.SDK_INT >= 26) {
            ThreadPools.scheduledPool.execute(new PlayerSessionTask(this, 14, application));
        }
    }

    /**
     * Hooks a PlaybackCallback into the system AudioManager. The null handler makes callbacks
     * arrive on the main looper, and this API exists from API 26.
     */
    public static void registerPlaybackCallback(AudioPlayer audioPlayer, MusicApplication context) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).registerAudioPlaybackCallback(new PlaybackCallback(audioPlayer), null);
    }

    /**
     * Forwards an event to the playback thread as PlayerSessionTask mode 12 and drops only
     * PROGRESS while paused; for example, a SEEK while paused still goes out. FINISH bumps the
     * play count of currentTrack, and START bumps it as well for radio tracks.
     */
    public final void notifyPlaybackEvent(PlaybackEvent event) {
        if (!paused.get() || event != PlaybackEvent.PROGRESS) {
            playerHandler.post(new PlayerSessionTask(this, 12, event));
            if (event == PlaybackEvent.FINISH) {
                currentTrack.incrementPlayCount();
            }
            if (event == PlaybackEvent.START && currentTrack.isRadio()) {
                currentTrack.incrementPlayCount();
            }
        }
    }

    /**
     * Applies the track's stored speed and the skip-silence preference, which defaults to off. If
     * the player rejects the speed, it returns false and leaves playbackSpeed and skip silence
     * untouched. Unlike setPlaybackSpeedForServer, it writes no speed preference. The event is
     * sticky, so subscribers that register later still read the current speed.
     */
    public final boolean applyPlaybackSettings(MediaFileViewModel track) {
        float f = track.getPlaybackSpeed();
        try {
            player.setPlaybackSpeed(f);
        } catch (Exception e) {
            AppLog.error(e, "playbackSpeed/Failed to set the speed to %.1f", f);
            return false;
        }
        playbackSpeed.set(f);
        EventBus.getDefault().postSticky(new SpeedChangedEvent(f));
        setSkipSilence(AppPreferences.prefs.getBoolean("playback_skip_silence", false));
        return true;
    }

    /**
     * Moves by amount milliseconds from the current position and clamps below at 0: at 4000 ms, a
     * step of -10000 seeks to 0.
     */
    public final void seekBy(int amount) {
        if (!isOnPlaybackThread()) {
            Runnable task = () -> seekBy(amount);
            playerHandler.post(task);
        } else {
            long position = getPosition() + amount;
            if (position < 0) {
                position = 0;
            }
            seekTo(position);
        }
    }

    /**
     * Touches ExoPlayer only when the value changes, so repeated calls with the same flag only
     * log.
     */
    public final void setSkipSilence(boolean z) {
        if (!isOnPlaybackThread()) {
            Runnable task = () -> setSkipSilence(z);
            playerHandler.post(task);
            return;
        }
        AppLog.info("skipSilence/%s", z);
        ExoPlayer exo = player.player;
        if (exo.getSkipSilenceEnabled() != z) {
            exo.setSkipSilenceEnabled(z);
        }
    }

    /**
     * Accepts multipliers from 0.25 to 3.0 inclusive; 3.5, for example, is logged and rejected.
     * Off the playback thread it queues SpeedUpdateRunnable and returns true before the speed is
     * set, so true means accepted, not applied. On the thread it sets the player and records the
     * speed per track kind through setPlaybackSpeedForServer.
     */
    public final boolean setSpeed(float speed) {
        if (speed < 0.25d || speed > 3.0f) {
            AppLog.warn("setSpeed/Invalid multiplier: %.2f", speed);
            return false;
        }
        if (!isOnPlaybackThread()) {
            SpeedUpdateRunnable task = new SpeedUpdateRunnable(this, speed, 2);
            playerHandler.post(task);
            return true;
        }
        player.setPlaybackSpeed(speed);
        setPlaybackSpeedForServer(currentTrack, speed);
        return true;
    }

    /**
     * From the main thread the work is posted as PlayerThreadTask mode 16; on any other thread the
     * surface and view are swapped under this object's lock, the same lock prepareEntity holds.
     * After a non-null surface is attached, PlayerTask mode 0 runs 500 ms later to size the view
     * to the video; passing null skips that.
     */
    public final void setVideoSurface(View videoView, Surface surface) {
        if (ThreadPools.isMainThread()) {
            playerHandler.post(new PlayerThreadTask(this, videoView, surface, 16));
        } else {
            synchronized (this) {
                player.setVideoSurface(surface);
                this.videoView = videoView;
            }
            if (surface != null) {
                playerHandler.postDelayed(new PlayerTask(this, 0), 500);
            }
        }
    }

    /**
     * Rejects null with false. On the playback thread the result is prepareAndPlay's; elsewhere
     * PlaybackTask mode 0 is queued, and true only means it was queued.
     */
    public final boolean startPlaying(MediaFileViewModel track) {
        if (track == null) {
            AppLog.error(new NullPointerException("entity is null"), "startPlaying/Entity is null");
            return false;
        }
        if (isOnPlaybackThread()) {
            return prepareAndPlay(track, track.getPlayableUri(), 0);
        }
        playerHandler.post(new PlaybackTask(this, track, 0));
        return true;
    }

    /**
     * Remembers a speed chosen for the current track in the preference that
     * MediaFileViewModel.getPlaybackSpeed reads for its kind of track (podcast episode, long-form or
     * YouTube, other), so the next track of that kind starts at it, and tells the screens. Radio
     * always plays at 1x and keeps no speed.
     */
    public final void setPlaybackSpeedForServer(MediaFileViewModel track, float speed) {
        // The in-memory speed and the event change even for radio, for a null track, or when
        // preferences aren't ready; only the stored value is skipped.
        playbackSpeed.set(speed);
        EventBus.getDefault().postSticky(new SpeedChangedEvent(speed));
        if (track == null || track.isRadio() || !AppPreferences.isInitialized()) {
            return;
        }
        String key;
        if (track.isPodcastEpisode()) {
            key = "playback_speed_multiplier_pocasts_files_v2";
        } else if (track.isLongForm() || track.isYouTube()) {
            key = "playback_speed_multiplier_long_files_v2";
        } else {
            key = "playback_speed_multiplier_short_files_v2";
        }
        AppPreferences.prefs.edit().putFloat(key, speed).apply();
    }

    /**
     * Loads track from uri and starts it; i counts attempts and is 0 on the first call. Returns
     * true at once if the player is already playing the same file, so a repeated request doesn't
     * restart it.
     */
    public final boolean prepareAndPlay(MediaFileViewModel track, Uri uri, int i) {
        if (player.isPlaying() && currentTrack.isSameFileAs(track)) {
            return true;
        }
        EventBus eventBus = EventBus.getDefault();
        // Drops the sticky PlaybackSnapshot so subscribers that register later don't receive the
        // previous track's snapshot; the removed value is discarded.
        synchronized (eventBus) {
            PlaybackSnapshot.class.cast(eventBus.removeStickyEvent(PlaybackSnapshot.class));
        }

        MediaMetadata metadata = MediaBrowserHelper.buildMetadata(application, track);

        // The item carries an empty media id, unlike prepareEntity, which uses fileId.
        MediaItem request = new MediaItem.Builder()
                .setMediaId("")
                .setUri(uri)
                .setMediaMetadata(metadata)
                .build();


        try {
            // Order of steps: stop any current playback, set music attributes with audio-focus
            // handling on, attach the listener, empty the playlist one item at a time, then set,
            // prepare and play the new item.
            if (playing.get()) {
                player.stop();
            }
            player.setAudioAttributes(new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build(), true);
            player.addListener(playerListener);
            while (player.getWrappedPlayer().getMediaItemCount() > 0) {
                player.removeMediaItem(0);
            }
            player.setMediaItem(request);

            player.prepare();
            player.play();

            // For a track with no stored duration, currentTrack points at it briefly, so
            // getDuration asks the player and, if the answer is positive, stores it via
            // updateDuration. The finally block restores the previous track even if that throws.
            if (track.getDurationMs() == 0) {
                MediaFileViewModel previousTrack = currentTrack;
                currentTrack = track;
                try {
                    long duration = getDuration(); // Set duration first
                } finally {
                    currentTrack = previousTrack;
                }
            }

            // A nearly finished track starts from the beginning instead of its saved progress.
            // This seek sends a SEEK event before START.
            if (!track.isAlmostFinished()) {
                seekTo(track.getProgressTimeMs());
            }
            applyPlaybackSettings(track);
        } catch (RuntimeException e) {
            AppLog.log(5, "prepare() failed for %s", e, uri);
            if (i == 0) {
                int i2 = i + 1;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException unused) {
                }
                return prepareAndPlay(track, uri, i2);
            }
            player.removeListener(playerListener);
            notifyPlaybackEvent(PlaybackEvent.STOP);
            return false;
        }
        // currentTrack changes only on success, so a failed load leaves the previous track in
        // place.
        currentTrack = track;
        notifyPlaybackEvent(PlaybackEvent.START);
        return true;
    }

    /**
     * Off the playback thread, it queues PlayerTask mode 4 and returns true. On it, it returns
     * false when neither flag is set. Otherwise it stops, detaches the listener, empties the
     * playlist and reports STOP, while currentTrack is kept.
     */
    public final boolean stopPlaying() {
        if (!isOnPlaybackThread()) {
            playerHandler.post(new PlayerTask(this, 4));
            return true;
        }
        if (!playing.get() && !paused.get()) {
            return false;
        }
        YouTubeAwarePlayer youTubeAwareAudioPlayer = player;
        youTubeAwareAudioPlayer.stop();
        youTubeAwareAudioPlayer.removeListener(playerListener);
        while (youTubeAwareAudioPlayer.getWrappedPlayer().getMediaItemCount() > 0) {
            youTubeAwareAudioPlayer.removeMediaItem(0);
        }
        notifyPlaybackEvent(PlaybackEvent.STOP);
        return true;
    }

    @Override
    public final boolean play() {
        if (!isOnPlaybackThread()) {
            PlayerTask task = new PlayerTask(this, 1);
            playerHandler.post(task);
            return true;
        }
        // With a track loaded, it resumes in place but first rewinds within the last second:
        // duration 180000 and position 179500 leave 500 ≤ 1000, so it seeks to 0. A duration of 0
        // or less, such as radio's -1, skips the rewind.
        if (playing.get()) {
            long duration = getDuration();
            if (duration > 0 && duration - getPosition() <= 1000) {
                player.seekTo(0L);
            }
            try {
                player.setPlayWhenReady(true);
                return true;
            } catch (IllegalStateException e) {
                AppLog.error(e, "Failed to resume playing: %s", e.toString());
                return true;
            }
        }
        // With nothing playing, it reloads currentTrack from scratch. Since this runs on the
        // playback thread, startPlaying calls prepareAndPlay directly, and its result is not
        // passed on.
        if (currentTrack == null || currentTrack.getPlayableUri() == null) {
            return false;
        }
        startPlaying(currentTrack);
        return true;
    }

    /**
     * Every seek, including the one in prepareAndPlay, reports SEEK through notifyPlaybackEvent.
     */
    public final void seekTo(long position) {
        if (!isOnPlaybackThread()) {
            Runnable runnable = () -> seekTo(position);
            playerHandler.post(runnable);
            return;
        }
        player.seekTo(position);
        notifyPlaybackEvent(PlaybackEvent.SEEK);
    }

    /**
     * Prefers the track's stored duration, returns -1 for radio, and otherwise asks the player,
     * caching a positive answer in the track. Player errors give -1, and a call off the playback
     * thread is reported and gives 0. ExoPlayer reports an unknown duration as C.TIME_UNSET, which
     * is not positive, so it is returned uncached.
     */
    public final long getDuration() {
        if (isOnPlaybackThread()) {
            MediaFileViewModel track = currentTrack;
            if (track != null && track.getDurationMs() > 0) {
                return track.getDurationMs();
            } else if (track != null && track.isRadio()) {
                return -1L;
            } else {
                long j = 0;
                try {
                    j = player.getDuration();
                } catch (Exception e) {
                    AppLog.warn("Failed to get media duration: %s", e.toString());
                    return -1L;
                }
                if (j > 0) {
                    track.updateDuration(j);
                    return j;
                }
                AppLog.warn("getCurrentMediaDuration/media duration is 0 as per ExoPlayer");
                return j;
            }
        }
        ErrorReporter.report(Thread.currentThread().getName(), "getCurrentMediaDuration should be called on ExoPlayerThread, it is called on ");
        return 0;
    }

    /**
     * Player position in milliseconds. It is -1 when the player throws, and 0, with an error
     * report, off the playback thread; seekBy and play build on it.
     */
    public final long getPosition() {
        if (isOnPlaybackThread()) {
            try {
                return player.getCurrentPosition();
            } catch (Exception e) {
                AppLog.warn("Failed to get media position: %s", e.toString());
                return -1L;
            }
        }
        ErrorReporter.report(Thread.currentThread().getName(), "getCurrentMediaPosition should be called on ExoPlayerThread, it is called on ");
        return 0L;
    }

    /**
     * Returns an existing session of service whose id equals sessionId. Otherwise it builds a new
     * MediaSession on the player with the callback, empty extras and a caching bitmap loader.
     * checkArgument throws IllegalArgumentException if the player can't advertise a session.
     */
    public final MediaSession getOrCreateLibrarySession(MediaLibraryService service, MediaSession.Callback provider, String sessionId) {
        List connectedSessions = service.getSessions();
        if (!connectedSessions.isEmpty()) {
            connectedSessions.size();
            Handler handler = UiUtils.mainHandler;
            for (MediaSession session : (List<MediaSession>) connectedSessions) {
                if (session.getId().equals(sessionId)) {
                    String str = session.getId();
                    return session;
                }
            }
        }
        YouTubeAwarePlayer exoPlayer = player;
        exoPlayer.getClass();
        Assertions.checkArgument(exoPlayer.getWrappedPlayer().canAdvertiseSession());

        Bundle sessionExtras = new Bundle();
        // Artwork is capped at the session's bitmap limit. Below API 27, at least 320 dp is
        // allowed, converted to pixels (unit 1 is dip); on a density-2 screen that is 640 px.
        int intValue = MediaSession.getBitmapDimensionLimit(service);
        int imageSize = Build.VERSION.SDK_INT < 27
                ? Math.max(intValue,
                (int) TypedValue.applyDimension(1, 320.0F, service.getResources().getDisplayMetrics())) : intValue;
        DataSourceBitmapLoader.Builder loaderBuilder = new DataSourceBitmapLoader.Builder(service);
        loaderBuilder.setMaximumOutputDimension(imageSize);
        // Decoded bitmaps are requested as shared, and CacheBitmapLoader reuses the last loaded
        // bitmap when the same request repeats.
        loaderBuilder.setMakeShared(true);
        DataSourceBitmapLoader loader = loaderBuilder.build();
        CacheBitmapLoader cachingLoader = new CacheBitmapLoader(loader);
        MediaSession ourSession = new MediaSession.Builder(service, exoPlayer).setId(sessionId).setCallback(provider).setSessionExtras(sessionExtras).setBitmapLoader(cachingLoader).build();
        // Only a newly built session is handed to PlayerSessionTask mode 13 on scheduledPool; a
        // reused one returns above.
        ThreadPools.scheduledPool.execute(new PlayerSessionTask(this, 13, ourSession));
        return ourSession;
    }

    /**
     * Builds a MediaLibrarySession for the player with the same artwork sizing as
     * getOrCreateLibrarySession. It neither looks for an existing session with the same id nor
     * schedules a follow-up task.
     */
    public final MediaLibraryService.MediaLibrarySession createSession(MediaLibraryService service, MediaSessionCallback mediaSessionCallback, String sessionId) {
        YouTubeAwarePlayer exoPlayer = player;
        exoPlayer.getClass();
        Assertions.checkArgument(exoPlayer.getWrappedPlayer().canAdvertiseSession());
        Bundle sessionExtras = new Bundle();
        int intValue = MediaSession.getBitmapDimensionLimit(service);
        int imageSize = Build.VERSION.SDK_INT < 27
                ? Math.max(intValue,
                (int) TypedValue.applyDimension(1, 320.0F, service.getResources().getDisplayMetrics())) : intValue;
        DataSourceBitmapLoader.Builder loaderBuilder = new DataSourceBitmapLoader.Builder(service);
        loaderBuilder.setMaximumOutputDimension(imageSize);
        loaderBuilder.setMakeShared(true);
        DataSourceBitmapLoader loader = loaderBuilder.build();
        CacheBitmapLoader cachingLoader = new CacheBitmapLoader(loader);
        return new MediaLibraryService.MediaLibrarySession.Builder(service, exoPlayer, mediaSessionCallback).setId(sessionId).setSessionExtras(sessionExtras).setBitmapLoader(cachingLoader).build();
    }

    /**
     * True when called on the thread behind playerHandler's looper; the rest of the class uses it
     * to choose between running now and posting.
     */
    public final boolean isOnPlaybackThread() {
        return Thread.currentThread().equals(playerHandler.getLooper().getThread());
    }

    /**
     * Loads track into the player and seeks to its saved progress without calling play. fileId
     * must be non-null, or getClass throws NullPointerException.
     */
    public final void prepareEntity(MediaFileViewModel track) {
        if (!isOnPlaybackThread()) {
            playerHandler.post(new PlaybackTask(this, track, 1));
            return;
        }
        String track_id = track.fileId;
        track_id.getClass();
        Uri playableUri = track.getPlayableUri();

        MediaMetadata metadata = MediaBrowserHelper.buildMetadata(application, track);

        MediaItem request =
                new MediaItem.Builder()
                        .setMediaId(track_id).setUri(playableUri).setMediaMetadata(metadata).build();

        // Holds this object's lock during player setup, the same lock setVideoSurface takes.
        // setMediaItem replaces the whole playlist.
        synchronized (this) {
            player.setAudioAttributes(new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build(), true);
            player.addListener(playerListener);
            player.setMediaItem(request);
            player.prepare();
            // currentTrack is set before getDuration, so a missing duration is fetched from the
            // player and stored in this track.
            currentTrack = track;
            if (track.getDurationMs() == 0) {
                track.getDurationMs();
                long duration = getDuration(); // Set duration first
            } else {
                track.getDurationMs();
            }
            if (!track.isAlmostFinished()) {
                seekTo(track.getProgressTimeMs());
            }
            applyPlaybackSettings(track);
        }
        // Reports PAUSE and sets playing, so a later play resumes through setPlayWhenReady instead
        // of reloading, and stopPlaying and pause treat the track as loaded.
        notifyPlaybackEvent(PlaybackEvent.PAUSE);
        playing.set(true);
    }

    /**
     * Off the playback thread, it queues PlayerTask mode 6, which that class's default branch
     * turns into pause, and returns true. On it, it pauses only when playing is set and paused is
     * not, returning true. Otherwise, or if the player throws IllegalStateException, it returns
     * false.
     */
    public final boolean pause() {
        AtomicBoolean atomicBoolean = playing;
        if (!isOnPlaybackThread()) {
            playerHandler.post(new PlayerTask(this, 6));
            return true;
        }
        try {
            if (atomicBoolean.get()) {
                AtomicBoolean atomicBoolean2 = paused;
                if (!atomicBoolean2.get()) {
                    player.pause();
                    return true;
                }
                atomicBoolean.get();
                atomicBoolean2.get();
            }
            return false;
        } catch (IllegalStateException e) {
            AppLog.error(e, "Failed to pause playing: %s", e.toString());
            return false;
        }
    }
}
