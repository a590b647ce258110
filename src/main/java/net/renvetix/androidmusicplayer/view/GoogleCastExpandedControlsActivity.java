package net.renvetix.androidmusicplayer.view;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.Timer;

import cast.expanded.CastExpandedCallbacks;
import cast.expanded.ControllerListener;
import cast.expanded.ProgressUpdateTask;

/**
 * Expanded controls of the running Cast session: the target of the Cast notification, named by
 * CastOptionsProvider. The Cast SDK's expanded controller was merged into this class; its session
 * listener (CastExpandedCallbacks), media listener (ControllerListener) and timer task
 * (ProgressUpdateTask) are the app's own classes and call the members below. The screen closes when
 * the session ends, or when a status update comes without media once the first one has arrived.
 */
public class GoogleCastExpandedControlsActivity extends AppCompatActivity {
    /** Shown while there is no artwork; hidden once a bitmap arrives. */
    public View placeholderView;
    public ImageView artworkView;
    /** Loading text while a request is sent; cleared by refreshControls. */
    public TextView statusTextView;
    /** True until a status update finds a media session; while true, one without it doesn't close. */
    public boolean keepOpen = true;

    private final CastExpandedCallbacks sessionListener = new CastExpandedCallbacks(this);
    private final ControllerListener mediaListener = new ControllerListener(this);
    private SessionManager sessionManager;
    private RemoteMediaClient listenedClient;
    private TextView progressTextView;
    private Timer progressTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = CastContext.getSharedInstance(this).getSessionManager();
        if (sessionManager.getCurrentCastSession() == null) {
            finish();
        }
        FrameLayout root = new FrameLayout(this);
        placeholderView = new View(this);
        root.addView(placeholderView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        artworkView = new ImageView(this);
        artworkView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        artworkView.setVisibility(View.GONE);
        root.addView(artworkView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        progressTextView = new TextView(this);
        statusTextView = new TextView(this);
        texts.addView(progressTextView);
        texts.addView(statusTextView);
        root.addView(texts, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
        RemoteMediaClient client = getMediaClient();
        if (client == null || !client.hasMediaSession()) {
            finish();
            return;
        }
        listenedClient = client;
        client.addListener(mediaListener);
        updateMetadata();
        refreshControls();
        updateStatus();
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new ProgressUpdateTask(this, client), 0L, 500L);
    }

    @Override
    protected void onPause() {
        sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
        if (listenedClient != null) {
            listenedClient.removeListener(mediaListener);
            listenedClient = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        super.onPause();
    }

    /** The media client of the connected session, or null. */
    public RemoteMediaClient getMediaClient() {
        CastSession session = sessionManager == null ? null : sessionManager.getCurrentCastSession();
        if (session == null || !session.isConnected()) {
            return null;
        }
        return session.getRemoteMediaClient();
    }

    /** Title and artist (or album) of the loaded media in the action bar. */
    public void updateMetadata() {
        RemoteMediaClient client = getMediaClient();
        MediaInfo mediaInfo = client == null ? null : client.getMediaInfo();
        MediaMetadata metadata = mediaInfo == null ? null : mediaInfo.getMetadata();
        if (metadata == null) {
            return;
        }
        String title = metadata.getString(MediaMetadata.KEY_TITLE);
        String subtitle = metadata.getString(MediaMetadata.KEY_ARTIST);
        if (subtitle == null || subtitle.isEmpty()) {
            subtitle = metadata.getString(MediaMetadata.KEY_ALBUM_TITLE);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        } else {
            setTitle(title);
        }
    }

    /** Clears the loading text once the receiver has answered. */
    public void refreshControls() {
        statusTextView.setText("");
    }

    public void updateStatus() {
        updateProgress(getMediaClient());
    }

    /** Position and duration of the loaded media; empty without a media session. */
    public void updateProgress(RemoteMediaClient client) {
        if (progressTextView == null) {
            return;
        }
        if (client == null || !client.hasMediaSession()) {
            progressTextView.setText("");
            return;
        }
        String position = DateUtils.formatElapsedTime(client.getApproximateStreamPosition() / 1000L);
        long durationMs = client.getStreamDuration();
        progressTextView.setText(durationMs > 0
                ? position + " / " + DateUtils.formatElapsedTime(durationMs / 1000L) : position);
    }
}
