package app.playback3;

import app.coroutines.h0_2;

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

import androidx.media3.session.MediaLibraryService;

import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

import events.PlaybackEvent;
import events.PlaybackSnapshot;
import events.SpeedChangedEvent;

import logging.AppLog;

import app.playback.IdentityStorage;
import app.playback.MediaBrowserHelper;
import app.playback.MediaSessionCallback;

import app.player.AbstractAudioPlayer;

import prefs.AppPreferences;

import errors.ErrorReporter;

import app.tasks.z_2;

import app.database.e0_2;
import app.database.g0_2;

import cd.a2_2;
import cd.p0_2;
import cd.r0_2;

import app.player.internal.i0_2;
import app.player.internal.j0_2;
import app.player.internal.t_2;

import org.greenrobot.eventbus.EventBus;

import ha.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import mediabrowser.a1_2;
import mediabrowser.c2_2;
import mediabrowser.w1_2;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import ui.DispatchTask;
import ui.MultiTaskRunnable;
import ui.SpeedUpdateRunnable;

import v2.n_2;

import y1.a0_2;
import y1.b0_2;
import y1.c0_2;
import y1.f0_2;
import y1.t0_2;
import y1.v_2;
import y1.x_2;
import y1.y_2;

/**
 * Player calls belong on the "AudioPlayerV3" handler thread. Entry points called from elsewhere
 * post themselves to playerHandler and return at once, so their result then only means the task
 * was queued.
 */
public final class AudioPlayer extends AbstractAudioPlayer {

    public w1_2 librarySession;
    public final MusicApplication application;
    public final Handler playerHandler;
    public MediaFileViewModel currentTrack;
    public a1_2 mediaSession;
    public final YouTubeAwarePlayer player;
    public long lastTrackUpdateTime;
    /**
     * Read from several threads, hence atomic.
     */
    public final AtomicBoolean playing = new AtomicBoolean(false);
    public final AtomicBoolean paused = new AtomicBoolean(false);
    public final AtomicReference playbackSpeed = new AtomicReference(1.0f);
    public final g0_2 listener;
    /**
     * Stays closed until the session's media controller is built (PlayerTask mode 5).
     */
    public final ConditionVariable sessionReady = new ConditionVariable(false);
    public final z_2 playerListener;

    public AudioPlayer(MusicApplication application) {
        listener = new g0_2(new PlayerTask(this, 3), 12);
        playerListener = new z_2(1, this);
        if (ThreadPools.isMainThread()) {
            Handler handler = UiUtils.mainHandler;
        }

        AppLog.info("AudioPlayerV3 created");
        // Dedicated thread whose looper is handed to the player builder below; isOnPlaybackThread
        // compares against it.
        HandlerThread handlerThread = new HandlerThread("AudioPlayerV3", 5);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        playerHandler = new Handler(looper);
        this.application = application;

        f2.l_2 httpConnectionFactory = new f2.l_2(application);

        d2.o_2 httpConfig = new d2.o_2(0);
        httpConfig.D = "net.example.androidmusicplayer/480"; // user agent
        httpConfig.b = 15000;
        httpConfig.q = 15000;
        httpConfig.B = true;
        IdentityStorage mediaDataSourceFactory = new IdentityStorage(application, httpConfig);

        n_2 mediaSourceFactory =
                new n_2(new IdentityStorage(application), new d3.n_2());
        mediaSourceFactory.b = mediaDataSourceFactory;

        d7.d_2 defaultExtractorsFactory = mediaSourceFactory.a;
        // Both maps are cleared whenever D is replaced, so their entries only belong to the
        // current data source factory.
        if (defaultExtractorsFactory.D != mediaDataSourceFactory) {
            defaultExtractorsFactory.D = mediaDataSourceFactory;
            ((HashMap) defaultExtractorsFactory.B).clear();
            ((HashMap) defaultExtractorsFactory.C).clear();
        }
        h0_2.s(!httpConnectionFactory.y);
        httpConnectionFactory.d = new f2.j(0, mediaSourceFactory);
        Looper looper2 = playerHandler.getLooper();
        h0_2.s(!httpConnectionFactory.y);
        looper2.getClass();
        // The player is bound to the playback looper, which is why its calls are routed through
        // playerHandler.
        httpConnectionFactory.g = looper2;
        h0_2.s(!httpConnectionFactory.y);
        httpConnectionFactory.y = true;
        final i0_2 exoPlayer = new i0_2(httpConnectionFactory);
        player = new YouTubeAwarePlayer(exoPlayer, this.application);
        if (Build.VERSION.SDK_INT >= 26) {
            ThreadPools.scheduledPool.execute(new MultiTaskRunnable(this, 14, application));
        }
    }

    /**
     * registerAudioPlaybackCallback exists from API 26, matching the constructor's version check.
     * A null handler delivers callbacks on the main looper.
     */
    public static void registerPlaybackCallback(AudioPlayer audioPlayer, MusicApplication context) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).registerAudioPlaybackCallback(new PlaybackCallback(audioPlayer), null);
    }

    public final void notifyPlaybackEvent(PlaybackEvent event) {
        // PROGRESS is dropped while paused; every other event is always posted. START and FINISH
        // dereference currentTrack, so it must be set before either is sent.
        if (!paused.get() || event != PlaybackEvent.PROGRESS) {
            playerHandler.post(new MultiTaskRunnable(this, 12, event));
            if (event == PlaybackEvent.FINISH) {
                currentTrack.incrementPlayCount();
            }
            // A radio track counts a play when it starts; other tracks count one when they finish.
            if (event == PlaybackEvent.START && currentTrack.isRadio()) {
                currentTrack.incrementPlayCount();
            }
        }
    }

    public final boolean applyPlaybackSettings(MediaFileViewModel track) {
        float f = track.getPlaybackSpeed();
        // A failed speed change returns false before the speed event is published and before
        // skip-silence is applied.
        try {
            player.e(f);
        } catch (Exception e) {
            AppLog.error(e, "playbackSpeed/Failed to set the speed to %.1f", f);
            return false;
        }
        EventBus.getDefault().postSticky(new SpeedChangedEvent(f));
        setSkipSilence(AppPreferences.prefs.getBoolean("playback_skip_silence", false));
        return true;
    }

    public final void seekBy(int amount) {
        if (!isOnPlaybackThread()) {
            j0_2 task = new j0_2(amount, 4, this);
            playerHandler.post(task);
        } else {
            // Uses the same unit as getPosition and is clamped at zero; for example 3000 - 5000
            // gives 0.
            long position = getPosition() + amount;
            if (position < 0) {
                position = 0;
            }
            seekTo(position);
        }
    }

    public final void setSkipSilence(boolean z) {
        if (!isOnPlaybackThread()) {
            h2.o_2 task = new h2.o_2(this, z, 5);
            playerHandler.post(task);
            return;
        }
        AppLog.info("skipSilence/%s", z);
        i0_2 exo = player.player;
        exo.u1();
        // Forwards the flag only when it changes.
        if (exo.z0 != z) {
            exo.z0 = z;
            exo.m1(1, 9, Boolean.valueOf(z));
            exo.L.g(23, new t_2(0, z));
        }
    }

    public final boolean setSpeed(float speed) {
        // Accepts 0.25 to 3.0 inclusive. Validation runs before posting, so an off-thread caller
        // gets true for any in-range speed even though it is applied later.
        if (speed < 0.25d || speed > 3.0f) {
            AppLog.warn("setSpeed/Invalid multiplier: %.2f", speed);
            return false;
        }
        if (!isOnPlaybackThread()) {
            SpeedUpdateRunnable task = new SpeedUpdateRunnable(this, speed, 2);
            playerHandler.post(task);
            return true;
        }
        player.e(speed);
        setPlaybackSpeedForServer(currentTrack, speed);
        return true;
    }

    public final void setVideoSurface(View videoView, Surface surface) {
        // From the main thread the work is posted to the player thread; any other thread applies
        // it directly.
        if (ThreadPools.isMainThread()) {
            playerHandler.post(new DispatchTask(this, videoView, surface, 16));
        } else {
            // Shares the lock with prepareEntity, so the surface is not swapped while an item is
            // being set up.
            synchronized (this) {
                player.i(surface);
                this.videoView = videoView;
            }
            if (surface != null) {
                // The layout check runs 500 ms later. PlayerTask mode 0 does nothing while either
                // video dimension is zero.
                playerHandler.postDelayed(new PlayerTask(this, 0), 500);
            }
        }
    }

    public final boolean startPlaying(MediaFileViewModel track) {
        if (track == null) {
            AppLog.error(new NullPointerException("entity is null"), "startPlaying/Entity is null");
            return false;
        }
        if (isOnPlaybackThread()) {
            // On the player thread the real result is returned; elsewhere true only means the task
            // was queued.
            return prepareAndPlay(track, track.getPlayableUri(), 0);
        }
        playerHandler.post(new PlaybackTask(this, track, 0));
        return true;
    }

    public final boolean prepareAndPlay(MediaFileViewModel track, Uri uri, int i) {
        // If the player is already active on the same file, nothing is restarted.
        if (player.q0() && currentTrack.isSameFileAs(track)) {
            return true;
        }
        EventBus eventBus = EventBus.getDefault();
        // Drops any PlaybackSnapshot held by the bus, under its lock, before the new item is
        // loaded.
        synchronized (eventBus) {
            PlaybackSnapshot.class.cast(eventBus.removeStickyEvent(PlaybackSnapshot.class));
        }

        v_2 mediaItem = new v_2();
        y_2 localConfiguration = new y_2();
        List streamKeys = Collections.EMPTY_LIST;
        a2_2 mp4Config = a2_2.D;
        j2.t_2 externalLoadErrorHandler = new j2.t_2();
        c0_2 mediaParser = c0_2.d;
        y1.i0_2 metadata = MediaBrowserHelper.buildMetadata(application, track);

        h0_2.s(localConfiguration.b == null || localConfiguration.a != null);
        // With no URI the item carries no playback data.
        b0_2 metadataTrack = uri != null ? new b0_2(uri, null, localConfiguration.a != null ? new y1.z_2(localConfiguration) : null, null, streamKeys, null, mp4Config, -9223372036854775807L) : null;
        f0_2 request = new f0_2(
                "",
                new x_2(mediaItem),
                metadataTrack,
                new a0_2(externalLoadErrorHandler),
                metadata,
                mediaParser);


        try {
            if (playing.get()) {
                player.stop();
            }
            player.Q(new y1.e_2(2, 0, 1, 1, 0, false, true), true);
            player.O(playerListener);
            while (((t0_2) player.b).T() > 0) {
                player.S(0);
            }
            player.k0(request);

            player.c();
            player.t0();

            if (track.getDurationMs() == 0) {
                long duration = getDuration(); // Set duration first
            }

            // Nearly finished tracks start from the beginning instead of the stored progress.
            if (!track.isAlmostFinished()) {
                seekTo(track.getProgressTimeMs());
            }
            applyPlaybackSettings(track);
        } catch (RuntimeException e) {
            AppLog.log(5, "prepare() failed for %s", e, uri);
            // Retries once after 100 ms. A second failure detaches the listener, reports STOP and
            // returns false. An interrupt during the wait is ignored.
            if (i == 0) {
                int i2 = i + 1;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException unused) {
                }
                return prepareAndPlay(track, uri, i2);
            }
            player.v(playerListener);
            notifyPlaybackEvent(PlaybackEvent.STOP);
            return false;
        }
        // Set only after a successful prepare and before START, which reads currentTrack.
        currentTrack = track;
        notifyPlaybackEvent(PlaybackEvent.START);
        return true;
    }

    public final boolean stopPlaying() {
        if (!isOnPlaybackThread()) {
            playerHandler.post(new PlayerTask(this, 4));
            return true;
        }
        // There is nothing to stop when the player is neither playing nor paused.
        if (!playing.get() && !paused.get()) {
            return false;
        }
        YouTubeAwarePlayer youTubeAwareAudioPlayer = player;
        youTubeAwareAudioPlayer.stop();
        youTubeAwareAudioPlayer.v(playerListener);
        // Removes item 0 until the count reaches zero, leaving the player empty.
        while (((t0_2) youTubeAwareAudioPlayer.b).T() > 0) {
            youTubeAwareAudioPlayer.S(0);
        }
        notifyPlaybackEvent(PlaybackEvent.STOP);
        return true;
    }

    @Override
    public final boolean resume() {
        if (!isOnPlaybackThread()) {
            PlayerTask task = new PlayerTask(this, 1);
            playerHandler.post(task);
            return true;
        }
        if (playing.get()) {
            // Within the last second, resume restarts from 0 instead of ending at once. For
            // example, duration 180000 and position 179500 seeks to 0.
            if (getDuration() - getPosition() <= 1000) {
                player.U(0L);
            }
            try {
                player.b0(true);
                return true;
            } catch (IllegalStateException e) {
                AppLog.error(e, "Failed to resume playing: %s", e.toString());
                return true;
            }
        }
        // When not playing, the current track is started again from its stored progress, unless it
        // is almost finished. With no track or no URI, false is returned.
        if (currentTrack == null || currentTrack.getPlayableUri() == null) {
            return false;
        }
        startPlaying(currentTrack);
        return true;
    }

    public final void seekTo(long position) {
        if (!isOnPlaybackThread()) {
            Runnable runnable = () -> seekTo(position);
            playerHandler.post(runnable);
            return;
        }
        player.U(position);
        notifyPlaybackEvent(PlaybackEvent.SEEK);
    }

    public final long getDuration() {
        // Checks the stored track duration first, then returns -1 for radio, then asks the player.
        // A positive player value is cached on the track. Off the player thread the call is
        // reported and returns 0.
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
                    // -1 means the duration could not be read. 0 means the player reported none.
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

    public final long getPosition() {
        if (isOnPlaybackThread()) {
            try {
                return player.U0();
            } catch (Exception e) {
                AppLog.warn("Failed to get media position: %s", e.toString());
                // Returns -1 on failure and 0 when called off the player thread.
                return -1L;
            }
        }
        ErrorReporter.report(Thread.currentThread().getName(), "getCurrentMediaPosition should be called on ExoPlayerThread, it is called on ");
        return 0L;
    }

    public final w1_2 getOrCreateLibrarySession(MediaLibraryService service, i1.k_2 provider, String sessionId) {
        ArrayList connectedSessions = service.c();
        // Reuses a session with the same id instead of building a second one.
        if (!connectedSessions.isEmpty()) {
            connectedSessions.size();
            Handler handler = UiUtils.mainHandler;
            for (w1_2 session : (ArrayList<w1_2>) connectedSessions) {
                if (session.a.i_3.equals(sessionId)) {
                    String str = session.a.i_3;
                    return session;
                }
            }
        }
        c_2 exoPlayer = player;
        exoPlayer.getClass();
        h0_2.h(((t0_2) exoPlayer.b).R());

        Bundle sessionExtras = new Bundle();
        Bundle mediaItemExtras = new Bundle();
        p0_2 emptyList = r0_2.q;
        a2_2 emptyImmutableList = a2_2.D;
        Object sessionLock = w1_2.b;
        int intValue = (Integer) c2_2.F.get();
        // Below API 27 the bitmap size is raised to at least 320 dp in pixels (unit 1 is dp); for
        // example, density 2.0 gives 640 px.
        int imageSize = Build.VERSION.SDK_INT < 27
                ? Math.max(intValue,
                (int) TypedValue.applyDimension(1, 320.0F, service.getResources().getDisplayMetrics())) : intValue;
        d2.i_2 loaderBuilder = new d2.i_2(service);
        loaderBuilder.b = imageSize;
        loaderBuilder.a = true;
        d2.j loader = new d2.j(loaderBuilder);
        e0_2 cachingLoader = new e0_2(20, loader);
        // A follow-up task for the new session goes to the scheduled pool; the session is returned
        // without waiting for it.
        w1_2 ourSession = new w1_2(service, sessionId, exoPlayer, emptyImmutableList, emptyImmutableList, emptyImmutableList, provider, sessionExtras, mediaItemExtras, cachingLoader, 0);
        ThreadPools.scheduledPool.execute(new MultiTaskRunnable(this, 13, ourSession));
        return ourSession;
    }

    /**
     * Same setup as getOrCreateLibrarySession, but with no lookup of existing sessions and no
     * follow-up task.
     */
    public final a1_2 createSession(MediaLibraryService service, MediaSessionCallback mediaSessionCallback, String sessionId) {
        c_2 exoPlayer = player;
        exoPlayer.getClass();
        h0_2.h(((t0_2) exoPlayer.b).R());
        Bundle sessionExtras = new Bundle();
        Bundle mediaItemExtras = new Bundle();
        p0_2 emptyList = r0_2.q;
        a2_2 emptyImmutableList = a2_2.D;
        Object sessionLock = w1_2.b;
        int intValue = (Integer) c2_2.F.get();
        int imageSize = Build.VERSION.SDK_INT < 27
                ? Math.max(intValue,
                (int) TypedValue.applyDimension(1, 320.0F, service.getResources().getDisplayMetrics())) : intValue;
        d2.i_2 loaderBuilder = new d2.i_2(service);
        loaderBuilder.b = imageSize;
        loaderBuilder.a = true;
        d2.j loader = new d2.j(loaderBuilder);
        e0_2 cachingLoader = new e0_2(20, loader);
        return new a1_2(service, sessionId, exoPlayer, emptyImmutableList, emptyImmutableList, emptyImmutableList, mediaSessionCallback, sessionExtras, mediaItemExtras, cachingLoader, 2);
    }

    public final boolean isOnPlaybackThread() {
        // True only on the HandlerThread behind playerHandler.
        return Thread.currentThread().equals(playerHandler.getLooper().getThread());
    }

    /**
     * Loads the track and seeks to its progress without starting it. Reports PAUSE, then sets
     * playing.
     */
    public final void prepareEntity(MediaFileViewModel track) {
        if (!isOnPlaybackThread()) {
            playerHandler.post(new PlaybackTask(this, track, 1));
            return;
        }
        v_2 mediaItem = new v_2();
        y_2 localConfiguration = new y_2();
        List streamKeys = Collections.EMPTY_LIST;
        a2_2 mp4Config = a2_2.D;
        j2.t_2 externalLoadErrorHandler = new j2.t_2();
        c0_2 mediaParser = c0_2.d;
        String track_id = track.fileId;
        // A null fileId throws here. The fileId becomes the media item id, unlike the empty id in
        // prepareAndPlay.
        track_id.getClass();
        Uri playableUri = track.getPlayableUri();

        y1.i0_2 metadata = MediaBrowserHelper.buildMetadata(application, track);

        h0_2.s(localConfiguration.b == null || localConfiguration.a != null);
        b0_2 metadataTrack = playableUri != null ? new b0_2(playableUri, null, localConfiguration.a != null ? new y1.z_2(localConfiguration) : null, null, streamKeys, null, mp4Config, -9223372036854775807L) : null;
        f0_2 request =
                new f0_2(
                        track_id, new x_2(mediaItem), metadataTrack, new a0_2(externalLoadErrorHandler), metadata, mediaParser);

        // Locked against setVideoSurface. currentTrack is assigned before getDuration, so the
        // duration lookup uses this track.
        synchronized (this) {
            player.Q(new y1.e_2(2, 0, 1, 1, 0, false, true), true);
            player.O(playerListener);
            player.k0(request);
            player.c();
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
        // Notified after leaving the lock.
        notifyPlaybackEvent(PlaybackEvent.PAUSE);
        playing.set(true);
    }

    public final boolean pause() {
        AtomicBoolean atomicBoolean = playing;
        if (!isOnPlaybackThread()) {
            // Mode 6 reaches PlayerTask's default branch, which calls pause.
            playerHandler.post(new PlayerTask(this, 6));
            return true;
        }
        try {
            // Only a player that is playing and not paused gets paused; otherwise false.
            if (atomicBoolean.get()) {
                AtomicBoolean atomicBoolean2 = paused;
                if (!atomicBoolean2.get()) {
                    player.d();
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
