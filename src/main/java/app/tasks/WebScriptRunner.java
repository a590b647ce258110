package app.tasks;

import android.webkit.WebView;

import net.renvetix.androidmusicplayer.view.youtube.CustomYouTubeVideoActivity;

/**
 * Runs a player script in the web view, reposted to the main thread (kind 21 of TaskRunnable).
 */
public final class WebScriptRunner implements Runnable {
    public final Object source;
    public final Object target;
    public final Object extra;

    public WebScriptRunner(Object source, Object target, Object extra) {
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        CustomYouTubeVideoActivity.runScript((WebView) this.source, (String) this.target, (Object[]) this.extra);
    }
}
