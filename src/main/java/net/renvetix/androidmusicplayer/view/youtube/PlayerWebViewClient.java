/*
 * Finishes player setup once the embed page has loaded. It posts a simulated tap at the center of
 * the player view and schedules a VideoPageSetup one second later with the media file and autoplay
 * flag. It then refreshes picture-in-picture from the view's current size.
 */
package net.renvetix.androidmusicplayer.view.youtube;

import app.tasks.VideoPageSetup;

import android.os.SystemClock;
import android.util.Rational;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import app.tasks.WebViewTap;

public final class PlayerWebViewClient extends WebViewClient {
    public final WebView view;
    public final MediaFileViewModel mediaFile;
    public final boolean autoPlay;
    public final CustomYouTubeVideoActivity activity;

    public PlayerWebViewClient(
            final CustomYouTubeVideoActivity activity,
            final WebView view,
            final MediaFileViewModel mediaFile,
            final boolean autoPlay) {
        this.activity = activity;
        this.view = view;
        this.mediaFile = mediaFile;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onPageFinished(
            final WebView webView,
            final String url
    ) {
        super.onPageFinished(webView, url);

        // Both events share this down time and an event time 100 ms later.
        final long downTime = SystemClock.uptimeMillis();

        final View view = this.view;
        // The center is in parent coordinates: a view at left 0 and 1080 px wide gives x = 540.
        float x = view.getLeft() + (view.getWidth() / 2f);
        float y = view.getTop() + (view.getHeight() / 2f);

        final MotionEvent downEvent = MotionEvent.obtain(
                downTime,
                downTime + 100,
                MotionEvent.ACTION_DOWN,
                x,
                y,
                0);

        // The up event lands 10 px right of and below the down point.
        final MotionEvent upEvent = MotionEvent.obtain(
                downTime,
                downTime + 100,
                MotionEvent.ACTION_UP,
                x + 10,
                y + 10,
                0);

        // Simulate a tap in the middle of the player.
        view.post(new WebViewTap(view, downEvent, upEvent));

        final WebView videoView = this.view;

        // Runs one second after this callback, on the view's thread, and receives this client with
        // the same file and autoplay flag.
        videoView.postDelayed(new VideoPageSetup(this, mediaFile, videoView, autoPlay
        ), 1000);

        // Uses the view's size, not the video's. A zero width or height makes
        // updatePictureInPicture return without changes, and onLoaded can later supply the video's
        // own size.
        final Rational aspectRatio = new Rational(videoView.getWidth(), videoView.getHeight());
        activity.updatePictureInPicture(aspectRatio);
    }
}
