/*
 * Prepares the page's video element by injecting JavaScript. It first applies the view model's
 * playback speed and saved position. It then registers listeners that forward playback events to
 * the page's CustomMusicPlayer bridge, including a once-per-second progress timer started on play.
 * Finally it pauses through the activity, and starts the video only when the enabled flag is set.
 */
package app.tasks;

import android.webkit.WebView;

import net.renvetix.androidmusicplayer.view.youtube.CustomYouTubeVideoActivity;
import net.renvetix.androidmusicplayer.view.youtube.PlayerWebViewClient;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Sets up a loaded YouTube page for the player: playback speed, start position and the video event
 * listeners that report to CustomMusicPlayer, then pauses and, when enabled, starts the video.
 * This is the app's kind 3 of the shrinker-merged app.player.internal.DispatchTask.
 */
public final class VideoPageSetup implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean enabled;

    public VideoPageSetup(PlayerWebViewClient first, MediaFileViewModel second, WebView third, boolean enabled) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        PlayerWebViewClient client = (PlayerWebViewClient) first;
        MediaFileViewModel viewModel = (MediaFileViewModel) second;
        WebView webView = (WebView) third;
        boolean state = enabled;
        CustomYouTubeVideoActivity activity = client.activity;
        // Formatted with two decimals, so a speed of 1.25 produces playbackRate = 1.25.
        CustomYouTubeVideoActivity.runScript(webView, "document.querySelector('video').playbackRate = %.2f", (double) viewModel.getPlaybackSpeed());
        // The position is set only when positive. Milliseconds are converted with integer
        // division, so 61500 ms seeks to second 61.
        if (viewModel.getProgressTimeMs() > 0) {
            CustomYouTubeVideoActivity.runScript(webView, "document.querySelector('video').currentTime = %d;", viewModel.getProgressTimeMs() / 1000);
        }
        CustomYouTubeVideoActivity.addVideoEventListener(webView, "progress", "CustomMusicPlayer.onProgress(document.querySelector('video').currentTime,document.querySelector('video').duration);");
        CustomYouTubeVideoActivity.addVideoEventListener(webView, "ended", "CustomMusicPlayer.onEnded();");
        CustomYouTubeVideoActivity.addVideoEventListener(webView, "playing", "CustomMusicPlayer.onProgress(document.querySelector('video').currentTime,document.querySelector('video').duration);");
        CustomYouTubeVideoActivity.addVideoEventListener(webView, "play", "CustomMusicPlayer.onPlay(document.querySelector('video').currentTime,document.querySelector('video').duration);");
        CustomYouTubeVideoActivity.addVideoEventListener(webView, "pause", "CustomMusicPlayer.onPause(document.querySelector('video').currentTime,document.querySelector('video').duration);");
        CustomYouTubeVideoActivity.addVideoEventListener(webView, "loadeddata", "CustomMusicPlayer.onLoaded(document.querySelector('video').currentTime,document.querySelector('video').duration);");
        // Rate changes report only the new playbackRate, without time or duration.
        CustomYouTubeVideoActivity.addVideoEventListener(webView, "ratechange", "CustomMusicPlayer.onRateChange(document.querySelector('video').playbackRate)");
        // The timer id lives in the page-global interval1, which lets the ended, pause and stop
        // listeners below clear it by name.
        CustomYouTubeVideoActivity.addVideoEventListener(webView, "play", "var interval1 = setInterval(function() { CustomMusicPlayer.onProgress(document.querySelector('video').currentTime,document.querySelector('video').duration);}, 1000);");
        CustomYouTubeVideoActivity.addVideoEventListener(webView, "ended", "clearInterval(interval1);");
        CustomYouTubeVideoActivity.addVideoEventListener(webView, "pause", "clearInterval(interval1);");
        CustomYouTubeVideoActivity.addVideoEventListener(webView, "stop", "clearInterval(interval1);");
        // Pausing before the optional play() means playback only starts here when enabled is set.
        activity.pauseVideo();
        if (state) {
            CustomYouTubeVideoActivity.runScript(webView, "document.querySelector('video').play();");
        }
    }
}
