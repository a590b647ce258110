/*
 * Packs one of five deferred actions into a Runnable so it can run later. The constructors capture
 * up to three untyped objects plus a flag, and run() casts them back according to kind. Kind 0
 * attaches a media-metrics reporter to a player and its recorder. Kind 1 forwards to a session
 * coordinator update. Kind 2 tells a controller that a notification was dismissed. Kind 3 prepares
 * a WebView video, and any other kind persists a non-fatal event record. Callers must pass objects
 * whose runtime types match the casts for the chosen kind, or run() throws ClassCastException.
 */
package app.player.internal;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.internal.measurement.a5_2;

import analytics.AnalyticsDispatcher;
import analytics.MetricsRecorder;
import analytics.MetricsReporter;
import analytics.RequestEntry;

import concurrent.FutureSequencer;

import app.holder.TaggedHolder;

import mediabrowser.CommandResult;
import mediabrowser.ConnectedController;
import mediabrowser.ControllerCallback;
import mediabrowser.CustomCommand;
import mediabrowser.SessionCoordinator;
import mediabrowser.SessionHandle;
import mediabrowser.SessionImpl;
import mediabrowser.SessionStub;

import model.EventRecord;

import net.renvetix.androidmusicplayer.view.youtube.CustomYouTubeVideoActivity;
import net.renvetix.androidmusicplayer.view.youtube.PlayerWebViewClient;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import persistence.EventPersistence;
import persistence.ReportingCoordinator;

import session.SessionInfo;

import util.Logger;

public final class DispatchTask implements Runnable {
    /**
     * Values 0 to 3 pick a case in run(); any other value falls through to the event-persistence
     * branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean enabled;

    public DispatchTask(Object first, Object second, Object third, boolean enabled, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.enabled = enabled;
    }

    /**
     * Stores the same fields as the other constructor with the flag in second position; the
     * overload is chosen by where the boolean argument sits.
     */
    public DispatchTask(Object first, boolean enabled, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.enabled = enabled;
        this.second = second;
        this.third = third;
    }

    // kind selects which deferred action runs with the captured arguments.
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Context context = (Context) first;
                boolean state = enabled;
                PlayerImpl playerImpl = (PlayerImpl) second;
                RequestEntry entry = (RequestEntry) third;
                MetricsReporter manager = MetricsReporter.create(context);
                // create may return null, and then only a warning is logged: no listener is added
                // and no session id is set.
                if (manager == null) {
                    Logger.logWarning("ExoPlayerImpl", "MediaMetricsService unavailable.");
                } else {
                    // The reporter is registered as an analytics listener only when enabled is
                    // true, but its log session id is applied to the recorder either way.
                    if (state) {
                        AnalyticsDispatcher mapper = playerImpl.analytics;
                        mapper.listeners.add(manager);
                    }
                    LogSessionId id = manager.getLogSessionId();
                    // The recorder is updated while holding the entry's monitor, so other code
                    // that locks the same entry sees the id change atomically.
                    synchronized (entry) {
                        MetricsRecorder recorderImpl = entry.recorder;
                        recorderImpl.setLogSessionId(id);
                    }
                }
                return;
            }
            // The flag is passed straight through as the last argument of update.
            case 1:
                ((SessionCoordinator) first).update((SessionHandle) second, (TaggedHolder) third, enabled);
                return;
            case 2: {
                SessionImpl sessionImpl = (SessionImpl) first;
                boolean state = enabled;
                ConnectedController controller = (ConnectedController) second;
                Runnable runnable = (Runnable) third;
                SessionStub stub = sessionImpl.stub;
                if (state) {
                    CustomCommand event = new CustomCommand("androidx.media3.session.NOTIFICATION_DISMISSED_EVENT_KEY", Bundle.EMPTY);
                    // A controller that is no longer connected gets no callback; the runnable still runs below.
                    dispatch:
                    try {
                        FutureSequencer sequencer = stub.connections.getSequencer(controller);
                        // Stays 0 when there is no sequencer but the controller is still
                        // connected, so the callback then receives sequence number 0.
                        int playerResult = 0;
                        if (sequencer != null) {
                            // The sequence number from the sequencer's next entry is what the
                            // callback is sent with the command.
                            playerResult = sequencer.next(SessionImpl.DEFAULT_RESULT).sequenceNumber;
                        } else if (sessionImpl.isConnected(controller)) {
                            a5_2.h(new CommandResult(0));
                        } else {
                            a5_2.h(new CommandResult(-100));
                            // The labelled break exits the try block and skips sendCommand,
                            // without reaching either catch handler.
                            break dispatch;
                        }
                        ControllerCallback cb = controller.callback;
                        // A controller without a callback gets no command, yet still reaches the
                        // runnable and flush below.
                        if (cb != null) {
                            cb.sendCommand(playerResult, event);
                        }
                    } catch (DeadObjectException e) {
                        // DeadObjectException extends RemoteException, so it must be caught first;
                        // a dead remote side is also dropped from the connections before flushing.
                        stub.connections.removeController(controller);
                        a5_2.h(new CommandResult(-100));
                    } catch (RemoteException e) {
                        Logger.logException("MediaSessionImpl", "Exception in " + controller, e);
                        a5_2.h(new CommandResult(-1));
                    }
                }
                // Runs whether or not enabled is set and whatever happened during dispatch, and
                // always before the controller's pending commands are flushed.
                runnable.run();
                stub.connections.flushCommands(controller);
                return;
            }
            case 3: {
                PlayerWebViewClient client = (PlayerWebViewClient) first;
                MediaFileViewModel viewModel = (MediaFileViewModel) second;
                WebView webView = (WebView) third;
                boolean state = enabled;
                CustomYouTubeVideoActivity activity = client.activity;
                // The speed is formatted with two decimals, for example 1.5 becomes playbackRate =
                // 1.50.
                CustomYouTubeVideoActivity.runScript(webView, "document.querySelector('video').playbackRate = %.2f", (double) viewModel.getPlaybackSpeed());
                // A seek is injected only for a positive position; the integer division truncates,
                // so 12345 ms seeks to 12 seconds.
                if (viewModel.getProgressTimeMs() > 0) {
                    CustomYouTubeVideoActivity.runScript(webView, "document.querySelector('video').currentTime = %d;", viewModel.getProgressTimeMs() / 1000);
                }
                CustomYouTubeVideoActivity.addVideoListener(webView, "progress", "CustomMusicPlayer.onProgress(document.querySelector('video').currentTime,document.querySelector('video').duration);");
                CustomYouTubeVideoActivity.addVideoListener(webView, "ended", "CustomMusicPlayer.onEnded();");
                CustomYouTubeVideoActivity.addVideoListener(webView, "playing", "CustomMusicPlayer.onProgress(document.querySelector('video').currentTime,document.querySelector('video').duration);");
                CustomYouTubeVideoActivity.addVideoListener(webView, "play", "CustomMusicPlayer.onPlay(document.querySelector('video').currentTime,document.querySelector('video').duration);");
                CustomYouTubeVideoActivity.addVideoListener(webView, "pause", "CustomMusicPlayer.onPause(document.querySelector('video').currentTime,document.querySelector('video').duration);");
                CustomYouTubeVideoActivity.addVideoListener(webView, "loadeddata", "CustomMusicPlayer.onLoaded(document.querySelector('video').currentTime,document.querySelector('video').duration);");
                CustomYouTubeVideoActivity.addVideoListener(webView, "ratechange", "CustomMusicPlayer.onRateChange(document.querySelector('video').playbackRate)");
                // This second play listener starts a 1000 ms timer that keeps reporting progress;
                // the next three listeners clear interval1 on ended, pause and stop.
                CustomYouTubeVideoActivity.addVideoListener(webView, "play", "var interval1 = setInterval(function() { CustomMusicPlayer.onProgress(document.querySelector('video').currentTime,document.querySelector('video').duration);}, 1000);");
                CustomYouTubeVideoActivity.addVideoListener(webView, "ended", "clearInterval(interval1);");
                CustomYouTubeVideoActivity.addVideoListener(webView, "pause", "clearInterval(interval1);");
                CustomYouTubeVideoActivity.addVideoListener(webView, "stop", "clearInterval(interval1);");
                // The video is paused first, so after setup it plays only when the flag asks for
                // it.
                activity.pauseVideo();
                if (state) {
                    CustomYouTubeVideoActivity.runScript(webView, "document.querySelector('video').play();");
                }
                return;
            }
            default: {
                ReportingCoordinator challenge = (ReportingCoordinator) first;
                EventRecord result = (EventRecord) second;
                SessionInfo status = (SessionInfo) third;
                // The flag is handed to persistEvent as its third argument, together with the
                // session id.
                boolean state = enabled;
                // Level 3 is Log.DEBUG, so the message is written only when debug logging is
                // enabled for this tag.
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", "disk worker: log non-fatal event to persistence", null);
                }
                ((EventPersistence) challenge.persistence).persistEvent(result, status.id, state);
            }
        }
    }
}
