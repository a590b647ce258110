/*
 * Bundles many unrelated deferred jobs into one Runnable: an integer kind picks a branch in run,
 * and three untyped slots carry that branch's inputs, which the branch casts to the types it
 * expects. A task is built with a kind and its three objects and later run; some branches create
 * further work, as the bitmap branch does when it posts a kind 7 task to the UI thread to show
 * what it loaded. Branches cover future chaining, work cancellation, player queue and analytics
 * updates, audio track release, media session commands, cover art and podcast loading, and
 * importing a shared link into the library. Tasks share no state with each other beyond the static
 * objects single branches touch, such as the audio release counter and lock.
 */
package app.tasks;

import ads.client.bridge.ListenerRunnable;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.work.impl.WorkDatabase;

import collections.ExtractorArray;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.internal.measurement.a5_2;
import com.google.android.gms.internal.measurement.u5_2;

import app.player.internal.MediaEventRelay;
import app.player.internal.PlayerListenerBridge;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import mediabrowser.SessionBridge;
import mediabrowser.PlayerTask;
import mediabrowser.SessionCore;
import mediabrowser.SubscriptionRegistry;
import mediabrowser.CommandRunner;
import mediabrowser.StateNotifier;
import mediabrowser.InfoHolder;
import mediabrowser.ClientCallback;
import mediabrowser.ClientInfo;
import mediabrowser.Command;
import mediabrowser.InfoUpdate;
import mediabrowser.CommandSet;
import mediabrowser.SessionListener;
import mediabrowser.CommandResult;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.receivers.MusicSyncMediaButtonReceiver;
import net.renvetix.androidmusicplayer.view.youtube.CustomYouTubeVideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

import player.TimelinePeriod;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run; values 0 to 28 have their own case, and any other value, negative
     * ones included, falls to the link-import default branch.
     */
    public final int kind;
    /**
     * source, target and extra hold the branch inputs without types; each branch casts them, so a
     * task built with objects of the wrong types for its kind throws ClassCastException only when
     * run executes, not at construction.
     */
    public final Object source;
    public final Object target;
    public final Object extra;

    /**
     * Stores its second, third and fourth arguments as source, target and extra and keeps kind;
     * the leading argument is not stored. Case 6 builds its kind 7 task this way, so the bitmap
     * lands in source, as case 7 expects.
     */
    public TaskRunnable(Object extra, Object source1, Object target, Object source, int kind) {
        this.kind = kind;
        this.source = source1;
        this.target = target;
        this.extra = source;
    }

    /**
     * Stores each argument in the slot of the same name; kind alone decides how run will cast
     * them.
     */
    public TaskRunnable(Object source, Object target, Object extra, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Fixes kind to 1, the branch that runs action and then completes result with commandResult,
     * so this slot layout must match the casts in case 1.
     */
    public TaskRunnable(async.SettableResult result, runnables.ValueRunnable action, CommandResult commandResult) {
        this.kind = 1;
        this.target = result;
        this.source = action;
        this.extra = commandResult;
    }

    /**
     * Resolves a font configuration for the request's context and starts metadata loading on the
     * given executor, reporting through callback. The executor is assigned to the loader under the
     * loader's lock before load is called. Any Throwable, including the RuntimeException thrown
     * here for a missing provider or a failed cast, calls onFailed and shuts the executor down; on
     * success the executor is left running.
     */
    private final void initEmojiCompat() {
        shared.EmojiLoadRequest request = (shared.EmojiLoadRequest) this.source;
        compat.LoadCallback callback = (compat.LoadCallback) this.target;
        ThreadPoolExecutor executor = (ThreadPoolExecutor) this.extra;

        try {
            core.FontConfig config = fonts.FontConfigFactory.create(request.context);
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }

            shared.FontMetadataLoader loader = (shared.FontMetadataLoader) config.loader;
            synchronized (loader.lock) {
                loader.executor = executor;
            }

            ((shared.MetadataLoader) config.loader).load(new shared.ExecutorCallback(callback, executor));
        } catch (Throwable e) {
            callback.onFailed(e);
            executor.shutdown();
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                async.PendingValue input = (async.PendingValue) this.source;
                async.BaseFuture output = (async.SettableResult) this.target;
                async.AsyncTransform transform = (async.AsyncTransform) this.extra;
                Object value;

                // Mirrors the outcome of reading input onto output: a cancelled input cancels
                // output with false as the argument, an ExecutionException passes on its cause
                // when it has one and otherwise itself, and a RuntimeException or Error is stored
                // as it is.
                try {
                    value = a5_2.g(input);
                } catch (CancellationException e) {
                    output.cancel(false);
                    return;
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        output.setException(cause);
                        return;
                    }

                    output.setException(e);
                    return;
                } catch (RuntimeException e) {
                    output.setException(e);
                    return;
                } catch (Error e) {
                    output.setException(e);
                    return;
                }

                // Only a successful read reaches here; the future returned by transform becomes
                // output's source, and a Throwable thrown by transform itself fails output instead
                // of escaping run.
                try {
                    output.setFuture(transform.apply(value));
                } catch (Throwable e) {
                    output.setException(e);
                }
                break;
            }
            case 1: {
                async.SettableResult result = (async.SettableResult) this.target;
                runnables.ValueRunnable action = (runnables.ValueRunnable) this.source;
                CommandResult commandResult = (CommandResult) this.extra;

                // A result already holding a Cancelled marker skips the action entirely; otherwise
                // the action runs first and result is set to commandResult only after it returns,
                // so a throw from action leaves result failed rather than set.
                try {
                    if (!(result.value instanceof async.Cancelled)) {
                        action.run();
                        result.set(commandResult);
                    }
                } catch (Throwable e) {
                    result.setException(e);
                }
                break;
            }
            case 2: {
                WorkDatabase database = (WorkDatabase) this.source;
                String tag = (String) this.target;
                work.WorkManagerHandle workManager = (work.WorkManagerHandle) this.extra;
                // Looks up the ids matching tag through the work spec queries and cancels each one
                // with the same work manager handle; a tag that matches nothing leaves the loop
                // without effect.
                workdb.WorkSpecQueries queries = database.C();
                for (String id : (List<String>) dbutil.DbCalls.perform(queries.database, true, false,
                        new workdb.IdQuery(tag, 9))) {
                    workutil.WorkCanceller.cancel(workManager, id);
                }
                break;
            }
            case 3: {
                PlayerListenerBridge bridge = (PlayerListenerBridge) this.source;
                collections.QueueSource queueSource = (collections.QueueSource) this.target;
                media.PeriodId readingId = (media.PeriodId) this.extra;
                analytics.AnalyticsRelay relay = bridge.analytics;
                ExtractorArray queue = queueSource.getQueue();
                app.cast.QueueState queueState = relay.queueState;
                player.PlayerState playerState = relay.player;
                // Both must be non-null; these checks throw NullPointerException before queueState
                // is modified.
                Objects.requireNonNull(playerState);
                Objects.requireNonNull(queueState);
                // The queue is replaced by a frozen copy every time, but playing and reading move
                // only when the new queue has items, so an empty queue keeps the earlier ids.
                // Example: a queue of [p1, p2] with readingId r sets playing to p1 and reading to
                // r.
                queueState.queue = collections.FrozenList.copyOf(queue);
                if (!queue.isEmpty()) {
                    queueState.playing = (media.PeriodId) queue.get(0);
                    queueState.reading = readingId;
                }

                // current is resolved from the player, queue, playing id and period only while
                // unset, so an existing current survives queue changes; the timeline update then
                // runs in either case.
                if ((media.PeriodId) queueState.current == null) {
                    queueState.current = app.cast.QueueState.resolveCurrent(playerState,
                            (collections.FrozenList) queueState.queue, (media.PeriodId) queueState.playing,
                            (TimelinePeriod) queueState.period);
                }

                queueState.update(playerState.getTimeline());
                break;
            }
            case 4: {
                MediaEventRelay relay = (MediaEventRelay) this.source;
                Pair pair = (Pair) this.target;
                shared.LoadData loadData = (shared.LoadData) this.extra;
                // The pair carries the window index first and the period id second, unpacked with
                // casts, so a pair built with other types fails here before the listener is
                // called.
                analytics.AnalyticsRelay listener = (analytics.AnalyticsRelay) relay.owner.listener;
                listener.onFormatChanged((Integer) pair.first, (media.PeriodId) pair.second, loadData);
                break;
            }
            case 5: {
                // Same layout as case 4, except the third slot holds the error passed to
                // onSessionError.
                MediaEventRelay relay = (MediaEventRelay) this.source;
                Pair pair = (Pair) this.target;
                Exception error = (Exception) this.extra;
                analytics.AnalyticsRelay listener = (analytics.AnalyticsRelay) relay.owner.listener;
                listener.onSessionError((Integer) pair.first, (media.PeriodId) pair.second, error);
                break;
            }
            case 6: {
                imaging.BitmapLoader loader = (imaging.BitmapLoader) this.source;
                imaging.ImageTarget imageTarget = (imaging.ImageTarget) this.target;
                imaging.ImageListener listener = (imaging.ImageListener) this.extra;
                // The bitmap is loaded on whichever thread runs this task; a null result is still
                // handed on so case 7 can report the failure.
                Bitmap bitmap = loader.load();
                // delivers the decoded bitmap on the UI thread
                app.drive.util.UiUtils.post(new TaskRunnable(loader, bitmap, imageTarget, listener, 7));
                break;
            }
            case 7: {
                Bitmap bitmap = (Bitmap) this.source;
                imaging.ImageTarget imageTarget = (imaging.ImageTarget) this.target;
                imaging.ImageListener listener = (imaging.ImageListener) this.extra;
                // A non-null bitmap is wrapped in a BitmapDrawable built with the target's own
                // resources; a null bitmap calls onFailed only when a listener was given, and
                // otherwise nothing happens.
                if (bitmap != null) {
                    bitmap.getWidth();
                    bitmap.getHeight();
                    Context context = imageTarget.getContext();
                    Resources resources = context.getResources();
                    BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                    imageTarget.setDrawable(drawable);
                } else if (listener != null) {
                    listener.onFailed(imageTarget);
                }
                break;
            }
            case 8: {
                AudioTrack track = (AudioTrack) this.source;
                Handler handler = (Handler) this.target;
                TrackReleaseCallback callback = (TrackReleaseCallback) this.extra;

                // flush runs before release; the finally block runs even when either throws, so a
                // failing release still posts the callback and still decrements the pending count.
                try {
                    track.flush();
                    track.release();
                } finally {
                    // The callback is posted only while the handler's looper thread is alive,
                    // since a post to the looper of a finished thread would not be delivered.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new core.KindRunnable(15, callback));
                    }

                    // the shared release executor is shut down once the last pending release finishes
                    synchronized (audio.AudioTrackReleases.lock) {
                        // Example: with two releases pending, the first to finish drops the count
                        // to 1 and leaves the executor alone; the second drops it to 0, shuts the
                        // executor down and clears the static field.
                        if (--audio.AudioTrackReleases.pending == 0) {
                            ExecutorService executor = audio.AudioTrackReleases.executor;
                            Objects.requireNonNull(executor);
                            executor.shutdown();
                            audio.AudioTrackReleases.executor = null;
                        }
                    }
                }
                break;
            }
            case 9:
                this.initEmojiCompat();
                break;
            case 10: {
                // Unlike cases 4 and 5, the listener arrives directly in the target slot, and the
                // window index and period id come from the event target; case 11 uses the same
                // layout with load data instead of an error.
                mediaevents.EventTarget eventTarget = (mediaevents.EventTarget) this.source;
                Object listener = this.target;
                Exception error = (Exception) this.extra;
                ((mediaevents.MediaEventListener) listener).onSessionError(eventTarget.windowIndex,
                        eventTarget.periodId, error);
                break;
            }
            case 11: {
                mediaevents.EventTarget eventTarget = (mediaevents.EventTarget) this.source;
                Object listener = this.target;
                shared.LoadData loadData = (shared.LoadData) this.extra;
                ((mediaevents.MediaEventListener) listener).onFormatChanged(eventTarget.windowIndex,
                        eventTarget.periodId, loadData);
                break;
            }
            case 12: {
                MusicSyncMediaButtonReceiver receiver = (MusicSyncMediaButtonReceiver) this.source;
                Context context = (Context) this.target;
                Intent intent = (Intent) this.extra;
                // Runs the receiver's button handling with the context and intent captured when
                // the task was built.
                MusicSyncMediaButtonReceiver.handleButton(receiver, context, intent);
                break;
            }
            case 13: {
                net.renvetix.androidmusicplayer.viewmodel.MediaItemModel item = (net.renvetix.androidmusicplayer.viewmodel.MediaItemModel) this.source;
                Context context = (Context) this.target;
                artwork.ArtworkSlot slot = (artwork.ArtworkSlot) this.extra;
                // A null item does nothing and leaves the slot unchanged. When loading throws
                // IOException the warning is logged and coverArt stays null, so the slot's bitmap
                // is cleared just as when no cover art exists.
                if (item != null) {
                    imaging.CoverArt coverArt = null;

                    try {
                        coverArt = item.loadCoverArt(context);
                    } catch (IOException e) {
                        logging.AppLog.warn("Failed to get cover art for %s Exception: %s", new Object[]{e.toString(), e});
                    }

                    if (coverArt != null) {
                        coverArt.toString();
                        // The slot always receives the converted bitmap, null included, but only a
                        // non-null bitmap is cached under the item's id.
                        Bitmap bitmap = coverArt.toBitmap();
                        slot.setBitmap(bitmap);
                        if (bitmap != null) {
                            cache.CoverCache.bitmaps.put(item.id, bitmap);
                        }
                    } else {
                        slot.bitmap = null;
                    }
                }
                break;
            }
            case 14: {
                base.ViewTransition transition = (base.ViewTransition) this.source;
                View view = (View) this.target;
                signals.Completion completion = (base.TransitionCallback) this.extra;
                // The view transition on the container is ended before the completion is
                // signalled.
                transition.container.endViewTransition(view);
                completion.complete();
                break;
            }
            case 15: {
                Bitmap bitmap = null;
                async.PendingValue bitmapFuture = (async.PendingValue) this.source;
                async.BaseFuture output = (async.SettableResult) this.target;
                player.MediaEntry entry = (player.MediaEntry) this.extra;

                // A cancelled or failed bitmap future is logged and treated as no bitmap, so
                // output is still set with a conversion of the entry alone; other exceptions are
                // not caught here.
                try {
                    bitmap = (Bitmap) a5_2.g(bitmapFuture);
                } catch (CancellationException | ExecutionException e) {
                    TagLog.warn("MLSLegacyStub", "failed to get bitmap", e);
                }

                output.set(mediabrowser.LegacyConverter.convert(entry, bitmap));
                break;
            }
            case 16: {
                SessionCore sessionCore = (SessionCore) this.source;
                ClientInfo client = (ClientInfo) this.target;
                String value = (String) this.extra;
                // The value reaches the callback handler only if the command checker allows this
                // client the command code 50002; a refused check drops it without any reply from
                // this code.
                if (sessionCore.commandChecker.isAllowed(client, 50002)) {
                    sessionCore.callbackHandler.onCommand(client, value);
                }
                break;
            }
            case 17: {
                SubscriptionRegistry registry = (SubscriptionRegistry) this.source;
                ClientInfo client = (ClientInfo) this.target;
                String parentId = (String) this.extra;
                // The getClass calls act as null checks: a null registry or callback throws
                // NullPointerException before either map is changed.
                registry.getClass();
                ClientCallback callback = client.callback;
                callback.getClass();
                // Both directions are removed, the parent id's entry for this client and the
                // callback's entry for this parent id; removing only one would leave the two maps
                // disagreeing.
                registry.subscriptions.remove(parentId, client);
                registry.parentIds.remove(callback, parentId);
                break;
            }
            case 18: {
                mediabrowser.ControllerProxy controller = (mediabrowser.ControllerProxy) this.source;
                String action = (String) this.target;
                Bundle args = (Bundle) this.extra;
                controller.checkThread();
                mediabrowser.ControllerImpl impl = controller.impl;
                Object found = null;
                // When disconnected the empty command set is searched, so only predefined action
                // names can pass the check below. The search matches only commands with code 0
                // whose action equals the requested one.
                Iterator iterator = (!impl.isConnected() ? CommandSet.empty : impl.availableCommands).commands.iterate();

                while (iterator.hasNext()) {
                    Command command = (Command) iterator.next();
                    if (command.code == 0 && command.action.equals(action)) {
                        found = command;
                        break;
                    }
                }

                // A new Command is built from the action and args rather than reusing the matched
                // one, so the caller's args are what gets sent. Without a connection the result is
                // a failed task carrying -100, and the callback is attached in either case.
                if (found != null || mediabrowser.CommandNames.isPredefined(action)) {
                    Command command = new Command(action, args);
                    Bundle emptyExtras = Bundle.EMPTY;
                    controller.checkThread();
                    async.PendingValue result;
                    if (impl.isConnected()) {
                        result = impl.sendCommand(command);
                    } else {
                        result = base.Tasks.failed(-100);
                    }

                    ads.client.bridge.ResultCallback callback = new ads.client.bridge.ResultCallback(action, 7);
                    async.InlineExecutor executor = async.InlineExecutor.INSTANCE;
                    result.addListener(new ListenerRunnable(result, 14, callback), executor);
                }
                break;
            }
            case 19: {
                android.support.v4.media.a_2 pending = (android.support.v4.media.a_2) this.source;
                ClientInfo client = (ClientInfo) this.target;
                KeyEvent event = (KeyEvent) this.extra;
                SessionBridge bridge = (SessionBridge) pending.c;
                // A client the bridge can handle gets the key event dispatched directly; any other
                // client gets a PlayerTask of kind 7 dispatched through the command runner under
                // its remote caller info, which must be non-null.
                if (bridge.canHandle(client)) {
                    bridge.dispatchMediaButton(event, false, false);
                } else {
                    CommandRunner runner = bridge.commandRunner;
                    compat.CallerInfo caller = client.remoteInfo;
                    Objects.requireNonNull(caller);
                    Objects.requireNonNull(runner);
                    runner.dispatch(1, new PlayerTask(runner, 7), caller, true);
                }

                pending.b = null;
                break;
            }
            case 20: {
                SessionBridge bridge = (SessionBridge) this.source;
                SessionListener listener = (SessionListener) this.target;
                InfoUpdate update = (InfoUpdate) this.extra;
                // A released bridge drops the update; otherwise the update is dispatched through
                // the bridge's info holder, and the listener's getClass call only enforces that it
                // is non-null.
                if (!bridge.isReleased()) {
                    InfoHolder holder = bridge.infoHolder;
                    listener.getClass();
                    StateNotifier.dispatchUpdate(holder, update);
                }
                break;
            }
            case 21:
                // Passes the web view, script text and argument array unchanged to the activity's
                // static helper.
                CustomYouTubeVideoActivity.runScript((WebView) this.source, (String) this.target, (Object[]) this.extra);
                break;
            case 22: {
                View webView = (WebView) this.source;
                MotionEvent downEvent = (MotionEvent) this.target;
                MotionEvent upEvent = (MotionEvent) this.extra;
                WeakReference activityRef = CustomYouTubeVideoActivity.activityRef;
                // The down event is dispatched before the up event, so the web view receives a
                // press followed by its release, in the order a tap produces.
                webView.dispatchTouchEvent(downEvent);
                webView.dispatchTouchEvent(upEvent);
                break;
            }
            case 23: {
                net.renvetix.androidmusicplayer.viewmodel.PodcastItem podcast = (net.renvetix.androidmusicplayer.viewmodel.PodcastItem) this.source;
                Context context = (Context) this.target;
                androidx.lifecycle.LiveData liveData = (androidx.lifecycle.MutableLiveData) this.extra;
                // The loading flag is raised first and lowered on every exit: after the normal
                // path below, or in the catch before the Throwable is rethrown, where a failure of
                // that second post is attached as suppressed.
                org.greenrobot.eventbus.EventBus.getDefault().post(new events.LoadingEvent(true));

                try {
                    Uri uri = podcast.feedUri;
                    // A podcast without a feed URI publishes nothing. A fetch IOException and a
                    // null feed both give an empty episode list, while a fetched feed's episodes
                    // are reversed in place before use.
                    if (uri != null) {
                        List episodes;
                        fetch:
                        {
                            podcasts.Feed feed;
                            try {
                                feed = services.ServiceLocator.podcasts(context).fetchFeed(uri, null, false);
                            } catch (IOException e) {
                                logging.AppLog.log(5, "Failed to fetch podcast episodes for %s", e, new Object[]{uri});
                                episodes = Collections.EMPTY_LIST;
                                break fetch;
                            }

                            if (feed == null) {
                                episodes = Collections.EMPTY_LIST;
                            } else {
                                episodes = podcasts.PodcastFetcher.episodes(feed);
                                Collections.reverse(episodes);
                            }
                        }

                        if (episodes != null) {
                            // The listing holds one subscribe action as its header, empty
                            // sections, extras and footers, and a copy of the episode list; it is
                            // built even when the episode list is empty.
                            ArrayList headers = new ArrayList<>();
                            ArrayList sections = new ArrayList<>();
                            ArrayList extras = new ArrayList<>();
                            new ArrayList<>();
                            ArrayList footers = new ArrayList<>();
                            headers.add(net.renvetix.androidmusicplayer.viewmodel.ActionItemFactory.create("subscribe_podcast", null, null, podcast));
                            ArrayList episodeItems = new ArrayList<>(episodes);
                            liveData.i(new net.renvetix.androidmusicplayer.viewmodel.ListingModel(headers, sections, extras, episodeItems, footers));
                        }
                    }
                } catch (Throwable e) {
                    // clear the busy state before the failure propagates
                    try {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new events.LoadingEvent(false));
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                    throw e;
                }

                org.greenrobot.eventbus.EventBus.getDefault().post(new events.LoadingEvent(false));
                break;
            }
            case 24: {
                net.renvetix.androidmusicplayer.viewmodel.RadioStationsModel model = (net.renvetix.androidmusicplayer.viewmodel.RadioStationsModel) this.source;
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) this.target;
                data.ValueTriple holder = (data.ValueTriple) this.extra;

                // Stations load on the running thread and the listing is posted to the UI thread
                // as a ValueRunnable of kind 19 with the live data. On IOException the error is
                // logged and a toast is shown on the activity held in the triple's first slot. The
                // finally block lowers the loading flag on both paths, though this case never
                // raises it.
                try {
                    net.renvetix.androidmusicplayer.viewmodel.ListingModel listing = model.loadStations();
                    app.drive.util.UiUtils.post(new runnables.ValueRunnable(liveData, 19, listing));
                } catch (IOException e) {
                    logging.AppLog.error(null, "Failed to fetch public radio list", e);
                    app.drive.util.UiUtils.toast((base.BaseActivity) holder.first, R.string.public_radio_connection_failed);
                } finally {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new events.LoadingEvent(false));
                }
                break;
            }
            case 25: {
                AtomicReference reference = (AtomicReference) this.source;
                net.renvetix.androidmusicplayer.viewmodel.MediaItemModel item = (net.renvetix.androidmusicplayer.viewmodel.MediaItemModel) this.target;
                ConditionVariable variable = (ConditionVariable) this.extra;
                // The snapshot is stored before the condition variable opens, so a thread blocked
                // on that variable finds the value already set when it wakes.
                reference.set(item.toSnapshot());
                variable.open();
                break;
            }
            case 26: {
                server.ServerStart start = (server.ServerStart) this.source;
                String address = (String) this.target;
                server.LocalServer localServer = (server.LocalServer) this.extra;
                // The address is recorded on the session first. A pending route is registered
                // under the local server's port and marks the state as running; without one the
                // running flag is left as it was, and refresh runs either way.
                server.ServerSession session = (server.ServerSession) start.owner.session;
                server.ServerState state = session.state;
                session.address = address;
                server.Route route = localServer.pendingRoute();
                if (route != null) {
                    server.RouteRegistry registry = state.registry;
                    int localPort = localServer.getLocalPort();
                    registry.table.routes.put(localPort, route);
                    state.running = true;
                }

                state.refresh();
                break;
            }
            case 27: {
                crash.CrashReporter reporter = (crash.CrashReporter) this.source;
                String key = (String) this.target;
                String value = (String) this.extra;
                crash.ReporterCore reporterCore = reporter.core;
                Objects.requireNonNull(reporterCore);

                // Only IllegalArgumentException from the key store is handled; when the reporter
                // has no context the bad key is logged and dropped rather than rethrown.
                try {
                    ((store.KeyStore) reporterCore.metadata.keys).put(key, value);
                } catch (IllegalArgumentException e) {
                    Context context = reporterCore.context;
                    // debuggable builds rethrow instead of ignoring the bad key
                    if (context != null && (context.getApplicationInfo().flags & 2) != 0) {
                        throw e;
                    }

                    Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", (Throwable) null);
                }
                break;
            }
            case 28: {
                app.cast.QueueState queueState = (app.cast.QueueState) this.source;
                BasePendingResult pendingResult = (BasePendingResult) this.target;
                net.renvetix.androidmusicplayer.viewmodel.MediaItemModel item = (net.renvetix.androidmusicplayer.viewmodel.MediaItemModel) this.extra;
                queueState.getClass();
                // A reported media error is turned into a JSON object with its request id,
                // detailed code, reason, custom data and type, where a missing type becomes ERROR.
                // With no error, a START playback snapshot with the item's position and duration
                // is posted, and reading becomes a pair of the item id and false.
                MediaError error = ((castresults.ChannelResult) pendingResult.b(1000L)).getError();

                if (error != null) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("requestId", error.q);
                        json.putOpt("detailedErrorCode", error.B);
                        json.putOpt("reason", error.C);
                        json.put("customData", error.E);
                        String type = error.b;
                        json.putOpt("type", type == null ? "ERROR" : type);
                    } catch (JSONException e) {
                        new JSONObject();
                    }
                } else {
                    String title = item.title;
                    events.PlaybackEvent action = events.PlaybackEvent.START;
                    long position = item.getPosition();
                    long duration = item.getDuration();
                    events.PlaybackSnapshot event = new events.PlaybackSnapshot(item, action, position, duration, true);
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    String id = item.id;
                    Boolean pending = Boolean.FALSE;
                    queueState.reading = new Pair<>(id, pending);
                }
                break;
            }
            default: {
                // Any kind outside 0 to 28 imports a shared link. The dialog is handed to the UI
                // thread first; links from which parseFolderId yields a folder id take the Google
                // Drive path, and all others go through podcast lookup and page scraping.
                dialogs.LinkDialog dialog = (dialogs.LinkDialog) this.source;
                base.BaseActivity activity = (base.BaseActivity) this.target;
                String link = (String) this.extra;
                app.drive.util.UiUtils.runOnUiThreadSafely(activity, new actions.ActionRunnable(9, dialog));
                Uri uri = Uri.parse(link);
                // Fallback playlist name, used when a media item's title or the scraped page title
                // is empty.
                String defaultName = "Media";
                if (!TextUtils.isEmpty(app.drive.GoogleDriveHelper.parseFolderId(uri))) {
                    String folderId = app.drive.GoogleDriveHelper.parseFolderId(uri);
                    // With no shared folder stored yet, the link sets it up through
                    // SharedFolderSetup; a link to the folder already stored only shows a toast; a
                    // different folder is synced and added below.
                    if (TextUtils.isEmpty(prefs.AppPreferences.getSharedFolderId())) {
                        dialogs.SharedFolderSetup.apply(activity, uri);
                    } else if (TextUtils.equals(folderId, prefs.AppPreferences.getSharedFolderId())) {
                        app.drive.util.UiUtils.showToast(activity, R.string.shared_folder_id_same_as_previous);
                    } else {
                        String resourceKey = app.drive.GoogleDriveHelper.getResourceKeyFromUri(uri);
                        app.drive.GoogleDriveHelper driveHelper = app.event.MediaHelper.awaitCredentials(activity, null);
                        sync:
                        {
                            // A null helper shows the sync-failure toast and leaves the sync block
                            // without syncing.
                            if (driveHelper == null) {
                                logging.AppLog.warn("Google Drive helper is null");
                                app.drive.util.UiUtils.showToast(activity, R.string.gdrive_sync_failure);
                            } else {
                                try {
                                    // FileNotFoundException is caught before IOException so a
                                    // missing folder gets the snackbar offering to enable sharing,
                                    // while other I/O failures get the generic sync-failure toast.
                                    driveHelper.syncFolder(folderId, resourceKey, false, true);
                                } catch (FileNotFoundException e) {
                                    logging.AppLog.log(5, "Failed to sync Google Drive folder", e, new Object[0]);
                                    app.podcast.SnackbarTask shareAction = new app.podcast.SnackbarTask(activity, folderId, 0);
                                    app.drive.util.UiUtils.showSnackbar(activity, activity.getString(R.string.gdrive_folder_not_found), activity.getString(R.string.enable_sharing_action_msg), shareAction);
                                    break sync;
                                } catch (IOException e) {
                                    logging.AppLog.log(5, "Failed to sync %s", e, new Object[]{folderId});
                                    app.drive.util.UiUtils.showToast(activity, R.string.gdrive_sync_failure);
                                    break sync;
                                }

                                // After syncing, the folder id is looked up in the database, and
                                // the entity decides the path: media becomes a new playlist, a
                                // folder joins the shared folders playlist, and anything else is
                                // reported with its mime type.
                                GoogleDriveFileEntity entity = AppDatabase.instance.googleDriveFileDao().findById(folderId);
                                if (entity == null) {
                                    logging.AppLog.warn("Folder not found in DB: %s", folderId);
                                } else if (entity.isMedia()) {
                                    net.renvetix.androidmusicplayer.viewmodel.MediaItemModel item = new net.renvetix.androidmusicplayer.viewmodel.MediaItemModel(entity);
                                    String itemResourceKey = item.resourceKey;
                                    String fileId = item.id;
                                    String mimeType = item.mimeType;
                                    AtomicReference current = analytics.Analytics.currentScreen;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("googleDriveFileId", fileId);
                                    bundle.putString("resourceKey", itemResourceKey);
                                    bundle.putString("mimeType", mimeType);
                                    analytics.Analytics.firebaseAnalytics.logEvent("GoogleDriveMediaAdded", bundle);
                                    analytics.EventLogger.log("GoogleDriveMediaAdded", bundle);
                                    data.PlaylistRef playlist = dialogs.PlaylistPicker.createPlaylist(activity, !TextUtils.isEmpty(item.title) ? item.title : defaultName);
                                    // The playlist is opened and the method returns only when
                                    // adding the item reports a count above zero; otherwise
                                    // execution leaves the sync block and reaches the unexpected
                                    // URL report.
                                    if (data.PlaylistStore.add(playlist.id, item) > 0) {
                                        String playlistId = playlist.id;
                                        String playlistName = playlist.name;
                                        net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel.openFolder(activity,
                                                new net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel(playlistId,
                                                        "user_created_playlists", playlistName, "playlist/manual", -1, 0, null, null),
                                                true);
                                        return;
                                    }
                                } else {
                                    if (entity.isFolder()) {
                                        String playlistName = activity.getString(R.string.shared_google_drive_folder_playlist_name);
                                        // The folder is added to the fixed shared folders
                                        // playlist, then the playlist id and folder id are linked
                                        // in the database before the playlist is opened and the
                                        // addition is logged.
                                        data.PlaylistStore.add("sharedGoogleDriveFolders",
                                                new net.renvetix.androidmusicplayer.viewmodel.DriveFolderItem(entity));
                                        net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel playlistModel = net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel.create(-1,
                                                "sharedGoogleDriveFolders", playlistName, com.bumptech.glide.d_2.f());
                                        app.database.ComponentHolder dao = AppDatabase.instance.googleDriveFileDao();
                                        String playlistId = playlistModel.id;
                                        dbutil.DbCalls.perform((core.Database) dao.database, false, true, new data.LinkTask(2, playlistId, folderId));
                                        net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel.openFolder(activity, playlistModel, true);
                                        AtomicReference current = analytics.Analytics.currentScreen;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("fileUri", folderId);
                                        analytics.Analytics.firebaseAnalytics.logEvent("SecondaryGoogleDriveFoldersAdded", bundle);
                                        analytics.EventLogger.log("SecondaryGoogleDriveFoldersAdded", bundle);
                                        return;
                                    }

                                    Locale locale = Locale.ROOT;
                                    String message = "Not a folder: ID: " + folderId + ", resource key: " + resourceKey + ", mimeType: " + entity.mimeType;
                                    analytics.Analytics.logException(new Exception(message));
                                    app.drive.util.UiUtils.showToast(activity, R.string.gdrive_file_not_a_folder, entity.mimeType);
                                }
                            }
                        }

                        // Reached whenever the sync block ends without returning: a null helper, a
                        // failed sync, a missing entity, an entity that is neither media nor
                        // folder, or a media add that reported zero.
                        String message = "Unexpected Google Drive URL: " + uri;
                        analytics.Analytics.logException(new Exception(message));
                    }
                } else {
                    // other links: try them as podcast feeds first, then scrape media URLs from the page
                    net.renvetix.androidmusicplayer.viewmodel.ListingModel listing = async.UrlListingLoader.load(activity, uri);
                    app.podcast.PodcastManager fetcher = app.event.MediaHelper.getStore(activity);
                    podcastLookup:
                    {
                        // Only the first PodcastItem in a non-empty listing is used; a listing
                        // that is null, empty or has no podcast item breaks out to the direct feed
                        // attempt below.
                        if (listing != null && listing.items.size() > 0) {
                            Iterator iterator = listing.items.iterator();
                            net.renvetix.androidmusicplayer.viewmodel.ListItemModel listItem;
                            do {
                                if (!iterator.hasNext()) {
                                    break podcastLookup;
                                }
                                listItem = (net.renvetix.androidmusicplayer.viewmodel.ListItemModel) iterator.next();
                            } while (!(listItem instanceof net.renvetix.androidmusicplayer.viewmodel.PodcastItem));
                            net.renvetix.androidmusicplayer.viewmodel.PodcastItem podcast = (net.renvetix.androidmusicplayer.viewmodel.PodcastItem) listItem;
                            try {
                                // A non-null fetch result opens the added podcast, and an
                                // IOException here also returns, skipping page scraping. A null
                                // result opens the podcast stored under that feed URL.
                                app.database.DriveFileRecord added = fetcher.addPodcast(podcast.feedUri, null, true);
                                if (added != null) {
                                    app.drive.util.UiUtils.runOnUiThreadSafely(activity, new podcasts.PodcastOpener(activity, added, 1));
                                    return;
                                }
                            } catch (IOException e) {
                                logging.AppLog.log(5, "Failed to treat url as RSS feed: %s", e, new Object[]{uri});
                                return;
                            }
                            // The stored lookup compares the feed URI's string form; when no
                            // record matches, a failure toast is shown and nothing opens.
                            app.database.ResourceHolder podcastDao = AppDatabase.instance.podcastDao();
                            String feedUrl = podcast.feedUri.toString();
                            data.PodcastRecord record = (data.PodcastRecord) dbutil.DbCalls.perform((core.Database) podcastDao.database, true, false, new data.FeedQuery(feedUrl, 24));
                            if (record == null) {
                                logging.AppLog.warn("fetchAndHandleUrls/Podcast not found for URI: %s", uri);
                                app.drive.util.UiUtils.showToast(activity, R.string.fail_to_open_url);
                                return;
                            }
                            app.drive.util.UiUtils.runOnUiThreadSafely(activity, new podcasts.PodcastOpener(activity, record, 0));
                            return;
                        }
                    }

                    try {
                        // The link itself is tried as a feed; a null record or an IOException both
                        // fall through to scraping, unlike the listed podcast path above, where
                        // IOException returns.
                        app.database.DriveFileRecord record = fetcher.addPodcast(uri, null, true);
                        if (record != null) {
                            app.drive.util.UiUtils.runOnUiThreadSafely(activity, new podcasts.PodcastOpener(activity, record, 1));
                            return;
                        }
                    } catch (IOException e) {
                        logging.AppLog.log(5, "Failed to treat url as RSS feed: %s", e, new Object[]{uri});
                    }

                    data.ValueTriple extracted;
                    try {
                        // extract yields a page title in first, a value passed to every item in
                        // second, and the found links in third; an extraction IOException is
                        // logged and ends the import.
                        extracted = util.LinkExtractor.extract(uri);
                    } catch (IOException e) {
                        logging.AppLog.error(e, "Failed to extract URLs from %s", uri);
                        return;
                    }

                    if (((List) extracted.third).isEmpty()) {
                        app.drive.util.UiUtils.showToast(activity, R.string.no_media_urls_found);
                    } else {
                        ((List) extracted.third).size();
                        String pageTitle = (String) extracted.first;
                        Handler handler = app.drive.util.UiUtils.mainHandler;
                        data.PlaylistRef playlist = dialogs.PlaylistPicker.createPlaylist(activity, !TextUtils.isEmpty(pageTitle) ? (String) extracted.first : defaultName);
                        int size = ((List) extracted.third).size();
                        ArrayList items = new ArrayList<>(size);
                        for (util.LinkItem linkItem : (List<util.LinkItem>) extracted.third) {
                            // A single link takes the page title as its item title, while several
                            // links keep their own titles. Example: a page with three media links
                            // gives three items titled from each link; a page with one link gives
                            // one item titled after the page.
                            String title = ((List) extracted.third).size() == 1 ? (String) extracted.first : linkItem.title;
                            items.add(net.renvetix.androidmusicplayer.viewmodel.MediaItemFactory.fromLink(linkItem.url, title,
                                    (String) extracted.first, null, (String) extracted.second, "web-"));
                        }
                        // Items are sorted before being stored, so the playlist order follows the
                        // sort rather than the order on the page.
                        util.LinkExtractor.sort(items);
                        data.PlaylistStore.add(playlist.id,
                                (net.renvetix.androidmusicplayer.viewmodel.PlayableItem[]) items.toArray(new net.renvetix.androidmusicplayer.viewmodel.MediaItemModel[0]));
                        AtomicReference current = analytics.Analytics.currentScreen;
                        Bundle bundle = new Bundle();
                        bundle.putString("fileUri", uri.toString());
                        analytics.Analytics.firebaseAnalytics.logEvent("FileAddedViaWebLink", bundle);
                        analytics.EventLogger.log("FileAddedViaWebLink", bundle);
                        // The playlist opens on the UI thread only after the items are stored and
                        // the addition is logged.
                        app.drive.util.UiUtils.runOnUiThreadSafely(activity, new podcasts.PlaylistOpener(activity, playlist, 0));
                    }
                }
                break;
            }
        }
    }
}
