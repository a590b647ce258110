/*
 * Drives the floating mini player: it finds its views in the activity, wires the play, pause, tap
 * and swipe handlers, and updates title, buttons, progress bar and cover art from PlaybackSnapshot
 * events. The constructor first replays the current playback state from MediaHelper and only then
 * registers on the EventBus. As a sticky subscriber it also receives the last posted snapshot on
 * registration. Showing or hiding the player also changes the bottom padding of the file list, so
 * list items stay above the tab bar and the player.
 */
package app.playback2;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import app.event.MediaHelper;
import logging.AppLog;
import app.playback.DispatchingClickListener;
import events.PlaybackSnapshot;
import ui.MiniPlayerArtTask;
import handlers.GestureHolder;

/**
 * View holder for the floating mini player
 */
public final class MiniPlayer {

    /**
     * The tab bar and file list are held only so setVisible can measure the tab bar and pad the
     * list.
     */
    public final View tabView;
    public final View mediaListView;
    public final View miniPlayerView;
    public final TextView playingTitle;
    public final ImageButton playButton;
    public final ImageButton pauseButton;
    public final LinearProgressIndicator progressBar;
    public final View coverArtHolder;
    public final ImageView coverArt;

    /**
     * The application context outlives the activity and is used for resources and background
     * cover-art loading.
     */
    public final Context appContext;

    public MiniPlayer(final MainActivity activity) {
        // View references
        tabView = activity.findViewById(R.id.tab_host);
        mediaListView = activity.findViewById(R.id.file_list_rv);
        final View miniPlayerRoot = activity.findViewById(R.id.media_player_small);
        miniPlayerView = miniPlayerRoot.findViewById(R.id.media_player_small);

        // setting view references
        playingTitle = miniPlayerRoot.findViewById(R.id.music_status);
        playButton = miniPlayerRoot.findViewById(R.id.play_button);
        pauseButton = miniPlayerRoot.findViewById(R.id.pause_button);
        progressBar = miniPlayerRoot.findViewById(R.id.music_progress_bar);
        coverArtHolder = miniPlayerRoot.findViewById(R.id.cover_art_holder);
        coverArt = miniPlayerRoot.findViewById(R.id.cover_art);

        appContext = activity.getApplicationContext();

        setUpClickListeners(activity);

        // Applying the current state before registering fills the player at once, even when no
        // snapshot has been posted yet. The cover art is loaded only when the snapshot has a
        // track.
        PlaybackSnapshot playbackState = MediaHelper.getPlaybackState();
        if (playbackState != null) {
            onMessageEvent(playbackState);
            MediaFileViewModel track = playbackState.track;
            if (track != null) {
                loadCoverArt(track);
            }
        }

        // Register with event bus
        EventBus.getDefault().register(this);
    }

    /**
     * Pause and play share one ClickHandler class and are told apart by the mode values 0 and 1.
     * Taps on the whole player go to DispatchingClickListener.
     */
    private void setUpClickListeners(final MainActivity activity) {
        pauseButton.setOnClickListener(new ClickHandler(this, 0));
        playButton.setOnClickListener(new ClickHandler(this, 1));
        miniPlayerView.setOnClickListener(new DispatchingClickListener(this, activity));

        // handle up swipe to expand mini player to full screen
        final ScrollListener scrollListener = new ScrollListener(this, activity);
        final GestureHolder multiHandler = new GestureHolder();
        // The GestureDetector gets a null handler, and its events go to ScrollListener through the
        // GestureHolder that TouchForwarder feeds.
        multiHandler.delegate = new GestureDetector(activity, scrollListener, null);
        miniPlayerView.setOnTouchListener(new TouchForwarder(multiHandler));
    }

    /**
     * Calling this always shows the player and refreshes the title, even when there is no duration
     * to draw progress from.
     */
    public final void updateFromPlayback(PlaybackSnapshot data) {
        setVisible(true);
        setTitle(data.getTitle());

        long duration = data.durationMs;
        // A zero or negative duration means no length is known yet, so the bar is reset to empty
        // and the max is left as it was.
        if (duration <= 0) {
            // No data, return
            progressBar.setProgress(0);
            return;
        }
        // set media progress
        int durationInInt;
        // The progress bar takes int values, so longer durations are clamped. A duration of
        // 3,000,000,000 ms becomes 2,147,483,647.
        if (duration < Integer.MAX_VALUE) {
            durationInInt = (int) duration;
        } else {
            durationInInt = Integer.MAX_VALUE;
        }
        // Taking the larger value keeps the progress within range. With duration 180000 and
        // progress 181500, max becomes 181500 and the bar is full, not overflowing.
        progressBar.setMax(Math.max(durationInInt, data.getProgress()));
        progressBar.setProgressCompat(data.getProgress(), true /*animate*/);
    }

    public final void loadCoverArt(MediaFileViewModel track) {
        Context context = appContext;
        // Without an application context no art task is queued.
        if (context == null) {
            return;
        }
        // The art task runs on the CPU pool and receives this holder, so it can update coverArt
        // itself.
        ThreadPools.cpuPool.execute(
                new MiniPlayerArtTask(this, 9, track));
    }

    public final void setTitle(final String title) {
        // Repeated events with the same title make no setText call, so the view is not reset on
        // every progress update.
        if (!TextUtils.equals(playingTitle.getText(), title)) {
            playingTitle.setText(title);
        }
    }

    public final void setVisible(boolean visible) {
        // Make mini player visible / invisible
        final View miniPlayerView = this.miniPlayerView;
        UiUtils.setViewVisibility(miniPlayerView, visible);
        // Adjust list padding to keep it above the tab bar and the mini player
        final View tabView = this.tabView;
        final View mediaListView = this.mediaListView;
        int newPadding;
        if (visible) {
            // Example: a 56 px tab bar and a 64 px player give a 120 px bottom padding. Hiding the
            // player drops it back to 56 px. The other three paddings are kept.
            newPadding = tabView.getHeight() + miniPlayerView.getHeight();
        } else {
            newPadding = tabView.getHeight();
        }
        mediaListView.setPadding(mediaListView.getPaddingLeft(),
                mediaListView.getPaddingTop(), mediaListView.getPaddingRight(), newPadding);
    }

    /**
     * LinearProgressIndicator.setWaveAmplitude exists from Material Components 1.13 on; the build
     * uses an older release, where the bar simply stays flat.
     */
    public static void setWaveAmplitude(LinearProgressIndicator progressBar, int amplitude) {
        try {
            // The method is looked up on the bar's runtime class on every call. Any reflective
            // failure, including a missing method, is swallowed.
            progressBar.getClass().getMethod("setWaveAmplitude", int.class).invoke(progressBar, amplitude);
        } catch (ReflectiveOperationException e) {
            // Flat bar: the wave is not available in this Material release.
        }
    }

    public final void setPlaying(boolean isPlaying) {
        // Exactly one of the two buttons is visible: play while paused and pause while playing.
        UiUtils.setViewVisibility(playButton, !isPlaying);
        UiUtils.setViewVisibility(pauseButton, isPlaying);
        // Enabling scrolling will help it start scrolling automatically
        playingTitle.setSelected(playingTitle.getText().length() > 0 && isPlaying);
        LinearProgressIndicator progressBar = this.progressBar;
        // The wave height comes from a dimension resource while playing. It is set to 0 when
        // paused, so the bar lies flat.
        if (isPlaying) {
            int amplitude = appContext.getResources()
                    .getDimensionPixelSize(R.dimen.music_progress_bar_wave_amplitude_dp);
            setWaveAmplitude(progressBar, amplitude);
        } else {
            setWaveAmplitude(progressBar, 0);
        }
    }

    /**
     * MAIN_ORDERED delivers events on the main thread in posting order. Sticky means the last
     * snapshot is delivered right after registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onMessageEvent(PlaybackSnapshot snapshot) {
        // Snapshots flagged as ignored change nothing on screen.
        if (snapshot.ignored) {
            return;
        }
        var track = snapshot.track;
        // Cases follow the declaration order of the playback events
        switch (snapshot.event.ordinal()) {
            // Ordinals 0 and 2 do the same full refresh (visibility, title, progress and art) and
            // differ only in whether the player shows as playing.
            case 0 -> {
                String title = snapshot.getTitle();
                setPlaying(true);
                setVisible(true);
                setTitle(title);
                updateFromPlayback(snapshot);
                loadCoverArt(track);
            }
            // Ordinal 1 updates progress and the playing state but leaves art and title to
            // updateFromPlayback.
            case 1 -> {
                updateFromPlayback(snapshot);
                setPlaying(true);
            }
            case 2 -> {
                String title = snapshot.getTitle();
                setPlaying(false);
                setVisible(true);
                setTitle(title);
                updateFromPlayback(snapshot);
                loadCoverArt(track);
            }
            // Ordinal 3 reloads art and title and shows the player as playing without touching the
            // progress bar.
            case 3 -> {
                loadCoverArt(track);
                String title = snapshot.getTitle();
                setPlaying(true);
                setVisible(true);
                setTitle(title);
            }
            // Ordinals 4 and 5 both hide the player and show it paused. They still set the title,
            // so it is current when the player next appears.
            case 4 -> {
                String title = snapshot.getTitle();
                setPlaying(false);
                setVisible(false);
                setTitle(title);
            }
            case 5 -> {
                String title = snapshot.getTitle();
                setPlaying(false);
                setVisible(false);
                setTitle(title);
            }
            // Ordinal 6 only refreshes progress. Through updateFromPlayback it still forces the
            // player visible.
            case 6 -> updateFromPlayback(snapshot);
            // An ordinal beyond those handled is logged and leaves the view unchanged.
            default -> AppLog.error(null, "Unexpected state of Audio Helper: %s",
                    snapshot.event);
        }
    }
}
