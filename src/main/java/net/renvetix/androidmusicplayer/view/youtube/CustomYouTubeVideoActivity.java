/*
 * Hosts a WebView that plays a YouTube embed for one media file and controls it through intents.
 * onCreate reads the media file extra and loads its embed URL. onNewIntent turns the pause, stop,
 * unpause, seek and rate actions into JavaScript on the page's video element, and loads a new file
 * for play and load. loadVideo attaches a fresh YouTubePlaybackMonitor as the page's JavaScript
 * bridge, and a PlayerWebViewClient that finishes setup after the page loads. Picture-in-picture
 * parameters are rebuilt from an aspect ratio, and the activity enters that mode when the user
 * leaves while the video plays.
 */
package net.renvetix.androidmusicplayer.view.youtube;

import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.Rational;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.view.WindowCompat;

import events.PlaybackSnapshot;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.AppLog;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import app.event.MediaHelper;

import app.tasks.WebScriptRunner;

import app.drive.util.StatusBarInsetListener;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

public class CustomYouTubeVideoActivity extends AppCompatActivity {
    /**
     * Null until a player view is found; pauseVideo, updatePictureInPicture and the
     * picture-in-picture hooks check it before touching the page.
     */
    @Nullable
    public WebView webView;
    /**
     * Replaced on each loadVideo that loads a new URL. The play and load branches of onNewIntent
     * call onEnded on it, which requires an earlier loadVideo to have set it.
     */
    @Nullable
    public YouTubePlaybackMonitor playbackMonitor;

    /**
     * Held weakly so a destroyed activity can still be collected; each onCreate points it at the
     * new instance.
     */
    public static WeakReference<CustomYouTubeVideoActivity> currentActivity =
            new WeakReference<>(null);

    /**
     * Formats with the English locale, so %.2f always uses a dot. Even with no args the script
     * passes through String.format, so a literal percent sign must be written as %%. Off the main
     * thread, a WebScriptRunner with the same view, script and args is posted to the main thread
     * instead.
     */
    public static void runScript(final WebView view, final String script,
                                 final Object... args) {
        if (!ThreadPools.isMainThread()) {
            UiUtils.postToMainThread(new WebScriptRunner(view, script, args));
            return;
        }
        view.evaluateJavascript(String.format(Locale.ENGLISH, script, args),
                null
        );
    }

    public static void notifyStop(final MediaFileViewModel mediaFile) {
        YouTubePlaybackMonitor.notifyStop(mediaFile);
    }

    public static void setPipParams(
            final CustomYouTubeVideoActivity activity,
            final PictureInPictureParams params) {
        activity.setPictureInPictureParams(params);
    }

    /**
     * eventName and handlerCode are pasted into the script as written, with no escaping, and the
     * listener goes on the first video element only.
     */
    public static void addVideoEventListener(
            final WebView view,
            final String eventName,
            final String handlerCode
    ) {
        final String script = "document.querySelector('video').addEventListener('"
                + eventName + "', function(event) { " + handlerCode + " });";
        view.evaluateJavascript(script, new EmptyValueCallback());
    }

    /**
     * Returns null for a file that is not YouTube. Otherwise returns an ACTION_VIEW intent whose
     * action extra is always play, which is the form hasAction and onCreate read back.
     */
    @Nullable
    public static Intent createIntent(
            final Context ctx,
            final MediaFileViewModel mediaFile
    ) {
        if (!mediaFile.isYouTube()) {
            return null;
        }

        final Intent intent = new Intent(ctx,
                CustomYouTubeVideoActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("action", "play");
        intent.putExtra("mediaFile", mediaFile);
        return intent;
    }

    public static @Nullable CustomYouTubeVideoActivity getInstance() {
        return currentActivity.get();
    }

    @NonNull
    public static String buildEmbedUrl(@NonNull final String videoId) {
        return "https://www.youtube-nocookie.com/embed/"
                + videoId
                + "?modestbranding=1&"
                + "autohide=1&"
                + "showinfo=0&"
                + "controls=1&"
                + "color=white&"
                + "playsinline=0&"
                + "rel=0&"
                + "ecver=2&"
                + "enablejsapi=1&"
                + "fs=1";
    }

    /**
     * A null intent, a missing action extra or a different string all give false.
     */
    public static boolean hasAction(@NonNull final String action,
                                    @Nullable final Intent intent) {
        return intent != null
                && intent.hasExtra("action")
                && TextUtils.equals(action, intent.getStringExtra("action"));
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtube_video_player);
        // Set before the early exits below, so getInstance returns this activity even if it
        // finishes at once.
        currentActivity = new WeakReference<>(this);

        // With no intent or no media file, a STOP snapshot with a null file, duration -1 and
        // progress -1 is reported, and the activity closes.
        if (getIntent() == null) {
            YouTubePlaybackMonitor.notifyStop(null);
            finish();
            return;
        }

        final Intent intent = getIntent();
        final @Nullable MediaFileViewModel mediaFile = intent == null
                ? null
                : (MediaFileViewModel) UiUtils.getIntentExtra(intent,
                        "mediaFile", MediaFileViewModel.class);
        if (mediaFile == null) {
            YouTubePlaybackMonitor.notifyStop(null);
            finish();
            return;
        }

        final String videoId = mediaFile.getYoutubeVideoId();


        final String videoUrl = buildEmbedUrl(videoId);

        final WebView webView = this.webView =
                findViewById(R.id.youtube_video_view);

        // Autoplays only if the launching intent carries action play.
        loadVideo(webView, mediaFile, hasAction("play", getIntent()));

        // Below API 35 the window keeps its default fitting. From API 35 on, content is drawn
        // behind the system bars and a StatusBarInsetListener is attached to the decor view.
        if (Build.VERSION.SDK_INT < 35) {
            return;
        }
        final Window window = getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        final View decorView = window.getDecorView();
        decorView.addOnAttachStateChangeListener(
                new StatusBarInsetListener(decorView, this));
    }

    @Override
    public void onNewIntent(final Intent intent) {
        UiUtils.describeIntent(intent);

        super.onNewIntent(intent);
        // Control actions run only when the player view exists, and each returns early. Any other
        // intent, or any intent while the view is null, falls through to load a media file.
        if (webView != null) {
            if (hasAction("pause", intent)) {
                pauseVideo();
                return;
            } else if (hasAction("stop", intent)) {
                // The media file extra may be absent, in which case STOP is reported with a null
                // file and -1 values.
                YouTubePlaybackMonitor.notifyStop(
                        (MediaFileViewModel) UiUtils.getIntentExtra(intent,
                                "mediaFile", MediaFileViewModel.class));
                finish();
                return;
            } else if (hasAction("unpause", intent)) {
                runScript(webView, "document.querySelector('video').play();");
                return;
            } else if (hasAction("absoluteSeek", intent)) {
                // Integer division drops partial seconds: 90500 ms seeks to 90 s. A missing extra
                // seeks to 0.
                runScript(webView,
                        "document.querySelector('video').currentTime = %d;",
                        intent.getLongExtra("absoluteSeekMs", 0) / 1000);
                return;
            } else if (hasAction("relativeSeek", intent)) {
                // Adds the offset to the current time: -15000 ms gives -15 s, and -999 ms
                // truncates to 0, which changes nothing.
                runScript(webView,
                        "document.querySelector('video').currentTime = "
                                + "document.querySelector('video').currentTime + %d;",
                        intent.getLongExtra("relativeSeekMs", 0) / 1000);
                return;
            } else if (hasAction("playbackRateChange", intent)) {
                // The float is widened for %.2f: 1.25f sets playbackRate = 1.25, and a missing
                // extra resets the rate to 1.00.
                runScript(webView,
                        "document.querySelector('video').playbackRate = %.2f",
                        (double) intent.getFloatExtra("rateMultiplier",
                                1.0f));
                return;
            }
        }

        final MediaFileViewModel mediaFile =
                (MediaFileViewModel) UiUtils.getIntentExtra(intent,
                        "mediaFile", MediaFileViewModel.class);
        // Without a media file there is nothing to load, so the player closes.
        if (mediaFile == null) {
            finish();
            return;
        }

        if (webView == null) {
            webView = findViewById(R.id.youtube_video_view);
        }

        // If the last snapshot was for a non-YouTube file, FINISH is reported first through the
        // current monitor. setIntent then makes getIntent return this file with action play.
        if (hasAction("play", intent)) {
            final PlaybackSnapshot lastState = MediaHelper.getPlaybackState();
            if (lastState != null && lastState.mediaFile != null
                    && !lastState.mediaFile.isYouTube()) {
                playbackMonitor.onEnded();
            }
            setIntent(createIntent(this, mediaFile));
            loadVideo(webView, mediaFile, true);
        } else if (hasAction("load", intent)) {
            final PlaybackSnapshot lastState = MediaHelper.getPlaybackState();
            if (lastState != null && lastState.mediaFile != null
                    && !lastState.mediaFile.isYouTube()) {
                playbackMonitor.onEnded();
            }
            setIntent(createIntent(this, mediaFile));
            loadVideo(webView, mediaFile, false);
        }
    }

    /**
     * Returns true once the pause script has been issued, which does not mean the video has
     * actually paused.
     */
    public final boolean pauseVideo() {
        if (webView == null) {
            AppLog.warn("pause/mWebView is null");
            return false;
        }

        runScript(webView, "document.querySelector('video').pause();");
        return true;
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, @NonNull Configuration newConfig) {
        // On every mode change, if the player's settings panel menu is visible and a settings
        // button exists, the script clicks that button once; otherwise nothing happens.
        if (webView == null) {
            AppLog.warn("hideSettingsIfVisible/mWebView is null");
        } else {
            AppLog.debug("hideSettingsIfVisible");

            webView.evaluateJavascript(
                    "if (document.getElementsByClassName('ytp-panel-menu').length > 0" +
                            " && " +
                            "    document.getElementsByClassName('ytp-panel-menu')[0].checkVisibility() " +
                            "&& " +
                            "    document.getElementsByClassName('ytp-settings-button').length > 0" +
                            ") {" +
                            "    document.getElementsByClassName('ytp-settings-button')[0].click();" +
                            "};",
                    null
            );
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode,
                newConfig);
    }

    public final void updatePictureInPicture(@NonNull final Rational aspectRatio) {
        // Returns with no change below API 26, with no view, or when either term of the ratio is
        // zero, such as 640/0 from onLoaded or 0/0 from a view that has not been laid out yet.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || webView == null
                || aspectRatio.getDenominator() == 0
                || aspectRatio.getNumerator() == 0) {
            return;
        }

        final View view = webView;
        // An empty list sets no custom picture-in-picture buttons.
        final ArrayList<RemoteAction> actions = new ArrayList<>();

        final PictureInPictureParams.Builder builder =
                new PictureInPictureParams.Builder()
                        .setAspectRatio(aspectRatio);

        // The view's on-screen rectangle becomes the source hint for the transition into
        // picture-in-picture.
        final Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        bounds.toString();
        bounds.width();
        bounds.height();

        builder.setSourceRectHint(bounds)
                        .setActions(actions);
        // From API 31 on, the window also resizes seamlessly and enters picture-in-picture
        // automatically when the user leaves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setSeamlessResizeEnabled(true)
                    .setAutoEnterEnabled(true);
        }
        final PictureInPictureParams params = builder.build();

        // Applied on the UI thread, because onLoaded reaches this method from a JavaScript bridge
        // call.
        UiUtils.runOnUiThreadSafely(this, () ->
                setPipParams(this, params));
    }

    /** Evaluates to true while the page's video plays. */
    static final String IS_PLAYING_SCRIPT =
            "(() => { const video = document.querySelector('video');" +
                    "return !!(video.currentTime > 0 && !video.paused && !video.ended " +
                    "&& video.readyState > 2);" +
                    "})()";

    /**
     * The !! in the script makes the result a boolean, which arrives as the text true or false.
     * The call blocks until PlayingStateCallback stores the result and opens the condition, or
     * until five seconds pass; a timeout returns false.
     */
    static boolean isYouTubeVideoPlaying(@NonNull final WebView webView) {
        final AtomicBoolean playingVal = new AtomicBoolean(false);
        final ConditionVariable block = new ConditionVariable(false);
        webView.evaluateJavascript(
                IS_PLAYING_SCRIPT,
                new PlayingStateCallback(playingVal, block)
        );
        // Wait at most five seconds for the script result.
        block.block(5000);
        return playingVal.get();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // From API 24 on, leaving the app while the video plays moves the player into
        // picture-in-picture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean playing = false;
            if (webView == null) {
                AppLog.warn("isYouTubeVideoPlaying/mWebView is null");
            } else {
                // The script's result is delivered on this thread, so it can't be waited for here:
                // picture-in-picture is entered when the result says that the video plays.
                webView.evaluateJavascript(IS_PLAYING_SCRIPT, value -> {
                    // parseBoolean returns false for null or for any text other than true in any
                    // case.
                    if (Boolean.parseBoolean(value)) {
                        enterPictureInPictureMode();
                    }
                });
            }
            if (playing) {
                enterPictureInPictureMode();
            }
        }
    }

    public final void loadVideo(final WebView webView,
                                final MediaFileViewModel mediaFile,
                                final boolean playIfSkipped) {
        final String videoUrl = buildEmbedUrl(mediaFile.getYoutubeVideoId());

        // If the page is already showing this URL, it is kept along with its monitor and client,
        // and with playIfSkipped the video is simply played.
        if (TextUtils.equals(webView.getUrl(), videoUrl)) {
            webView.getUrl();
            if (playIfSkipped) {
                runScript(webView,
                        "document.querySelector('video').play();"

                );
            }

            return;
        }

        // JavaScript is required for the bridge and the control scripts, and dropping the gesture
        // requirement lets scripts start playback.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Creates a new monitor on every fresh load and exposes it to page scripts as
        // CustomMusicPlayer. Its constructor registers one more back handler with this activity.
        playbackMonitor = new YouTubePlaybackMonitor(this, mediaFile);
        webView.addJavascriptInterface(playbackMonitor, "CustomMusicPlayer");

        // The client runs the simulated tap and the page setup once loading finishes.
        webView.setWebViewClient(new PlayerWebViewClient(this, webView, mediaFile,
                playIfSkipped));

        final HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", "https://app.example/");
        headers.put("Referrer-Policy", "strict-origin-when-cross-origin");

        webView.loadUrl(buildEmbedUrl(mediaFile.getYoutubeVideoId()), headers);
    }
}
