/*
 * Implements many unrelated callback, provider and listener interfaces on one final class that
 * holds only an int kind and an Object value. Each constructor fixes the kind and builds or
 * receives the value. Each method casts value to the type its role needs, so an instance only
 * works for the methods of the role it was built for. Roles include RTSP period loading and
 * seeking, fragment result delivery, cascading menu hover scheduling, font content-provider
 * queries, per-thread logging context maps, a small item pool, cast request results, artwork
 * letterboxing and codec buffer queuing.
 */
package app.holder;

import android.app.Notification;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.media3.exoplayer.rtsp.RtspMediaSource;

import ads.bridge.BannerCallbackProxy;
import ads.bridge.BinderProxy;

import castsession.SessionHolder;

import collect.Extractors;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import fragment.FragmentRegistry;
import fragment.PodcastQueueRow;

import app.core.ValueHolder;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import modelload.PlaylistQueueRow;

import org.json.JSONException;
import org.json.JSONObject;

import ads.client.bridge.AdOverlayInfo;

import provide.NullGuard;

import rtsp.LiveDataSource;

import setup.ServiceFactory;

import source.LoadableSource;
import source.LoaderCallback;
import source.PeriodCallback;
import source.TrackGroupSet;

import toolbar.SongSuggestionRow;

import tracks.MediaTrackGroup;

import widget.ItemHoverListener;
import widget.MenuItemClickListener;

/**
 * Multi-purpose callback and holder; {@link #kind} selects which role {@link #value} plays.
 */
public final class TaggedHolder implements LoaderCallback, assets.ImageParserLike, bitmap.BitmapCallback, ItemHoverListener,
        menu.MenuCallback, widget.ItemClickListener, result.ResultCallback, session.StreamingSession, modelload.LoaderFactory,
        modelload.AssetFetcherSource, lifecycle.Releasable, font.CursorProvider, castutil.RequestCallback, http.IoErrorHandler,
        markers.MarkerFactory, upstream.LoadCallback, PeriodCallback, artwork.ArtworkCallback {
    /**
     * Chooses the value built by the int constructor and the branch taken in createLoader, get and
     * sendRequest; the other methods ignore it and depend only on the runtime type of value.
     */
    public final int kind;
    /**
     * Cast without checks in every method, so calling a method on a holder built for another role
     * throws ClassCastException.
     */
    public final Object value;

    /**
     * Builds the value from the kind alone: 17 gives a ResultCache of 500, 20 a nested holder of
     * kind 17, 25 the MdcThreadLocal used by putProperty and clear, and 27 the LazyValue read by
     * getLazyValue. Any other kind gives an empty ArrayDeque, which serves as the pool for
     * obtainPooledItem and recycleItem.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (this.kind) {
            case 17:
                this.value = new modelload.ResultCache(500L);
                return;
            case 20:
                this.value = new TaggedHolder(17);
                return;
            case 25:
                new ThreadLocal<>();
                this.value = new app.logging.MdcThreadLocal();
                return;
            case 27:
                this.value = new lazy.LazyValue(config.DiagnosticsInitializer.INSTANCE);
                return;
            default:
                this.value = new ArrayDeque<>();
                return;
        }
    }

    /**
     * The acquired client can be null when no provider matches the uri, which is why close and
     * query both check for null.
     */
    public TaggedHolder(Context context, Uri uri) {
        this.kind = 22;
        this.value = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    /**
     * Any JSONException from parsing propagates, so no holder is created from malformed JSON.
     */
    public TaggedHolder(JSONObject jSONObject) throws JSONException {
        this.kind = 18;
        this.value = new queue.QueueItemData(jSONObject);
    }

    /**
     * Registering the relay hands this holder to the handler, so events can reach it as soon as
     * the constructor returns.
     */
    public TaggedHolder(handlers.MultiHandler multiHandler, logging.LoggingEventBuilderImpl loggingEventBuilderImpl) {
        this.kind = 5;
        this.value = loggingEventBuilderImpl;
        multiHandler.addEventListener(new listen.EventRelay(1, this));
    }

    public TaggedHolder(Context context) {
        this.kind = 8;
        this.value = new support.AppContextHandle(context, 3);
    }

    /**
     * The caller's kind decides which proxy type sendRequest casts value to: 3, 2, or any other.
     */
    public TaggedHolder(binder.CallbackHost callbackHost, com.google.android.gms.internal.auth.a_2 proxy, int kind) {
        this.kind = kind;
        this.value = proxy;
    }

    public TaggedHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Decides whether a failed RTSP load is retried. Only a BindException cause on a prepared
     * period can retry. All other failures are recorded on the period, either as its playback
     * exception or, before preparation, as its preparation error, and are not retried.
     */
    @Override
    public loadaction.LoadDecision onLoadError(upstream.LoadTask loadable, long loadStartedMs, long loadDurationMs, IOException exception, int errorCount) {
        rtsp.DataLoadable stream = (rtsp.DataLoadable) loadable;
        rtsp.RtspPeriod session = (rtsp.RtspPeriod) this.value;
        if (session.prepared) {
            if (exception.getCause() instanceof BindException) {
                // Retry a failed port binding a limited number of times.
                int retryCount = session.portBindingRetryCount;
                // The counter goes up on every binding failure, including the ones that are not
                // retried: counts 0, 1 and 2 retry, and the fourth failure sees 3 and falls
                // through to DONT_RETRY.
                session.portBindingRetryCount = retryCount + 1;
                if (retryCount < 3) {
                    return upstream.LoadRunner.RETRY;
                }
            } else {
                // Keeps the failing track's URI with the cause so the error shows which stream
                // failed.
                session.playbackException = new RtspMediaSource.RtspPlaybackException(stream.track.uri.toString(), exception);
            }
        } else {
            session.preparationError = exception;
        }
        return upstream.LoadRunner.DONT_RETRY;
    }

    /**
     * Takes the most recently launched entry (last in, first out), finds the fragment by its who
     * key and delivers the stored request code with the outcome's result code and data. An empty
     * record or an unknown fragment only logs a warning, and the result is dropped.
     */
    @Override
    public void onActivityResult(Object obj) {
        result.ActivityOutcome outcome = (result.ActivityOutcome) obj;
        FragmentRegistry registry = (FragmentRegistry) this.value;
        PodcastQueueRow podcastQueueRow = (PodcastQueueRow) registry.launchedFragments.pollLast();
        if (podcastQueueRow == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        String who = podcastQueueRow.who;
        int requestCode = podcastQueueRow.requestCode;
        fragment.ScreenFragment target = registry.fragmentStore.findByWho(who);
        if (target == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
        } else {
            target.deliverResult(requestCode, outcome.resultCode, outcome.data);
        }
    }

    @Override
    public void onLoadCanceled(upstream.LoadTask loadable, long elapsedRealtimeMs, long loadDurationMs) {
        rtsp.DataLoadable stream = (rtsp.DataLoadable) loadable;
        rtsp.RtspPeriod session = (rtsp.RtspPeriod) this.value;
        long bufferedPosition = session.getBufferedPositionUs();
        ArrayList wrappers = session.loaderWrappers;
        // With a nonzero buffered position, only the matching loader is cancelled and the client
        // state is set to 1. With zero, the period switches to TCP unless it already uses TCP, in
        // which case nothing happens.
        if (bufferedPosition != 0) {
            for (int i = 0; i < wrappers.size(); i++) {
                rtsp.LoaderWrapper wrapper = (rtsp.LoaderWrapper) wrappers.get(i);
                if (wrapper.loadInfo.loadable == stream) {
                    wrapper.cancelLoad();
                    break;
                }
            }
            session.client.state = 1;
            return;
        }
        if (session.usingRtpTcp) {
            return;
        }
        rtsp.RtspPeriod.retryWithTcp(session);
    }

    /**
     * Returns false at once when the caller says retries are unsupported; otherwise the
     * exponential back-off decides, which can block while it waits.
     */
    @Override
    public boolean isRetriableFailure(http.OutgoingRequest request, boolean supportsRetry) {
        if (!supportsRetry) {
            return false;
        }
        try {
            return util.BackOffRunner.nextAttempt((com.google.api.client.util.ExponentialBackOff) this.value);
        } catch (InterruptedException unused) {
            // Restores the interrupt flag that the catch cleared, so code further up can still see
            // the interruption; the request is then treated as not retriable.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Override
    public void flush() {
    }

    /**
     * Clears every pending hover callback, then finds the shown menu for this model and schedules
     * a deferred task 200 ms ahead. The task gets the next deeper shown menu, or null when the
     * model is the innermost. If the model is not shown, nothing is scheduled, but the earlier
     * callbacks stay cleared.
     */
    @Override
    public void scheduleItem(menu.MenuModel menuModel, menu.MenuEntry menuEntry) {
        menu.CascadingPopup popup = (menu.CascadingPopup) this.value;
        menu.ShownMenu nextMenu = null;
        popup.hoverHandler.removeCallbacksAndMessages(null);
        ArrayList showingMenus = popup.showingMenus;
        int size = showingMenus.size();
        for (int i = 0; i < size; i++) {
            if (menuModel == ((menu.ShownMenu) showingMenus.get(i)).model) {
                int next = i + 1;
                if (next < showingMenus.size()) {
                    nextMenu = (menu.ShownMenu) showingMenus.get(next);
                }
                // Posting with menuModel as the token lets cancelPending remove exactly this task.
                popup.hoverHandler.postAtTime(new hover.DeferredTask(1, this, nextMenu, menuEntry, menuModel, false), menuModel, SystemClock.uptimeMillis() + 200);
                return;
            }
        }
    }

    @Override
    public void scheduleUpdate() {
        // Posts the update to the playback handler's thread instead of running it on the caller's
        // thread.
        rtsp.RtspPeriod period = (rtsp.RtspPeriod) this.value;
        period.playbackHandler.post(new rtsp.PeriodTask(period, 1));
    }

    @Override
    public void setParameters2(Bundle bundle) {
        ((MediaCodec) this.value).setParameters(bundle);
    }

    @Override
    public void onLoadCompleted(upstream.LoadTask loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
    }

    @Override
    public void close() {
        ContentProviderClient client = (ContentProviderClient) this.value;
        if (client != null) {
            client.release();
        }
    }

    /**
     * The selection is fixed to "query = ?", so selectionArgs must supply exactly that one value.
     * Returns null when no client was acquired or when the remote call fails; the failure is
     * logged.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient client = (ContentProviderClient) this.value;
        if (client == null) {
            return null;
        }
        try {
            return client.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    /**
     * Kind 16 builds an asset loader that uses this holder as its fetcher source, through
     * openAssetFetcher. Every other kind expects value to be another TaggedHolder and wraps it in
     * a CachedLoader.
     */
    @Override
    public modelload.DataLoader createLoader(PlaylistQueueRow playlistQueueRow) {
        switch (this.kind) {
            case 16:
                return new modelload.AssetLoader((AssetManager) this.value, 0, this);
            default:
                return new modelwrap.CachedLoader((TaggedHolder) this.value);
        }
    }

    @Override
    public void dispatchSelection(menu.MenuModel menuModel) {
        menu.MenuCallback callback = ((ActionMenuView) this.value).U;
        if (callback != null) {
            callback.dispatchSelection(menuModel);
        }
    }

    /**
     * Creates the calling thread's map on its first put and stores it in the thread local, so
     * later puts on that thread reuse it. The stored map is cast to HashMap, which holds because
     * only this method creates it.
     */
    @Override
    public void putProperty(String str, String str2) {
        HashMap map;
        app.logging.MdcThreadLocal mdcThreadLocal = (app.logging.MdcThreadLocal) this.value;
        Map map2 = (Map) mdcThreadLocal.get();
        if (map2 != null) {
            map = (HashMap) map2;
        } else {
            map = new HashMap();
            mdcThreadLocal.set(map);
        }
        map.put(str, str2);
    }

    /**
     * Falls back to TCP only for a UDP-unsupported transport error while still on UDP; any other
     * error, or any error once on TCP, is stored as the playback exception.
     */
    public void handlePlaybackError(RtspMediaSource.RtspPlaybackException exception) {
        rtsp.RtspPeriod period = (rtsp.RtspPeriod) this.value;
        if (period.usingRtpTcp || !(exception instanceof RtspMediaSource.RtspUdpUnsupportedTransportException)) {
            period.playbackException = exception;
        } else {
            rtsp.RtspPeriod.retryWithTcp(period);
        }
    }

    /**
     * Marks the host activity's fragment state as not saved, so fragment transactions are allowed
     * again afterwards.
     */
    public void stopSession() {
        ((fragment.HostActivity) this.value).fragments.noteStateNotSaved();
    }

    @Override
    public com.bumptech.glide.load.data.d_2 openAssetFetcher(AssetManager assetManager, String str) {
        return new com.bumptech.glide.load.data.j(assetManager, str, 1);
    }

    @Override
    public void shutdown() {
    }

    /**
     * Completes the pending request with status 2103 and reports the same code to every listener.
     * A result that was already set is logged and does not stop the listener notifications.
     */
    @Override
    public void onRequestReplaced(String str, long requestId, long start, long end) {
        mediaclient.PendingRequest request = (mediaclient.PendingRequest) this.value;
        try {
            Status status = new Status(2103, null, null, null);
            request.setResult(new mediaclient.ReplacedResult(request, status));
        } catch (IllegalStateException e) {
            castutil.CastLogger logger = mediaclient.RemoteClient.LOG;
            Object[] args = new Object[0];
            Log.e(logger.tag, logger.format("Result already set when calling onRequestReplaced", args), e);
        }
        // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed during
        // a callback cause no ConcurrentModificationException.
        Iterator it = ((CopyOnWriteArrayList<castsession.RequestListener>) request.client.listeners).iterator();
        while (it.hasNext()) {
            ((castsession.RequestListener) it.next()).onRequestFinished(str, requestId, 2103, start, end);
        }
    }

    /**
     * Same flow as onRequestReplaced, but the status uses the given code, and a media error is
     * attached only when obj is an ErrorPayload; any other obj gives a null media error.
     */
    @Override
    public void onRequestCompleted(String str, long requestId, int statusCode, Object obj, long start, long end) {
        mediaclient.PendingRequest request = (mediaclient.PendingRequest) this.value;
        castutil.ErrorPayload payload = obj instanceof castutil.ErrorPayload ? (castutil.ErrorPayload) obj : null;
        try {
            request.setResult(new mediaclient.CompletedResult(new Status(statusCode, null, null, null), payload != null ? payload.mediaError : null));
        } catch (IllegalStateException e) {
            castutil.CastLogger logger = mediaclient.RemoteClient.LOG;
            Object[] args = new Object[0];
            Log.e(logger.tag, logger.format("Result already set when calling onRequestCompleted", args), e);
        }
        Iterator it = ((CopyOnWriteArrayList<castsession.RequestListener>) request.client.listeners).iterator();
        while (it.hasNext()) {
            ((castsession.RequestListener) it.next()).onRequestFinished(str, requestId, statusCode, start, end);
        }
    }

    /**
     * Redraws the artwork into a 16:9 bitmap of the same width, with the image centred vertically.
     * A null bitmap is passed on as null.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        castutil.CastLogger logger = artwork.MediaNotifier.LOG;
        Bitmap letterboxed = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Centre the image vertically inside a 16:9 bitmap of the same width.
            int targetHeight = (int) ((((width * 9.0f) / 16.0f) / 1.0f) + 0.5f);
            // Negative when the source is taller than 16:9. For a 1600×1200 image, top is (900 −
            // 1200) / 2 = −150, so 150 px are cropped at each edge; a 1600×600 image gets top 150,
            // which leaves bands above and below.
            float top = (targetHeight - height) / 2.0f;
            // Falls back to ARGB_8888 when the source bitmap reports no config.
            letterboxed = Bitmap.createBitmap(width, targetHeight, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
            new Canvas(letterboxed).drawBitmap(bitmap, (Rect) null, new RectF(0.0f, top, width, height + top), (Paint) null);
        }
        ((artwork.MediaNotifier) this.value).onArtworkReady(letterboxed, 0);
    }

    /**
     * Checks the fields in order and fails on the first bad one. A NaN startTime is allowed, but a
     * negative one is not. playbackDuration only has to be non-NaN, while preloadTime must be
     * non-NaN and at least zero. The item is returned only when every check passes; if fail
     * returns instead of throwing, the result is null.
     */
    public queue.QueueItemData validateMedia() {
        queue.QueueItemData item = (queue.QueueItemData) this.value;
        if (item.media == null) {
            check.ArgumentChecks.fail("media cannot be null.");
        } else if (!Double.isNaN(item.startTime) && item.startTime < 0.0d) {
            check.ArgumentChecks.fail("startTime cannot be negative or NaN.");
        } else if (Double.isNaN(item.playbackDuration)) {
            check.ArgumentChecks.fail("playbackDuration cannot be NaN.");
        } else {
            double preloadTime = item.preloadTime;
            if (!Double.isNaN(preloadTime) && preloadTime >= 0.0d) {
                return item;
            }
            check.ArgumentChecks.fail("preloadTime cannot be negative or Nan.");
        }
        return null;
    }

    /**
     * Polls under the deque's own lock, the same lock recycleItem takes, and creates a new item
     * when the pool is empty.
     */
    public pool.PooledItem obtainPooledItem() {
        pool.PooledItem pooled;
        synchronized ((ArrayDeque) this.value) {
            pooled = (pool.PooledItem) ((ArrayDeque) this.value).poll();
        }
        return pooled != null ? pooled : new pool.PooledItem();
    }

    /**
     * Does nothing on a thread that never called putProperty. Otherwise it empties the map and
     * removes the thread-local entry, so the next put starts with a fresh map.
     */
    @Override
    public void clear() {
        app.logging.MdcThreadLocal mdcThreadLocal = (app.logging.MdcThreadLocal) this.value;
        Map map = (Map) mdcThreadLocal.get();
        if (map != null) {
            map.clear();
            mdcThreadLocal.remove();
        }
    }

    @Override
    public void onIdle() {
    }

    /**
     * An item offered while ten are already held is not kept, and the pool simply drops its
     * reference.
     */
    public void recycleItem(pool.PooledItem pooled) {
        synchronized ((ArrayDeque) this.value) {
            // Keep at most ten items for reuse.
            if (((ArrayDeque) this.value).size() < 10) {
                ((ArrayDeque) this.value).offer(pooled);
            }
        }
    }

    @Override
    public void onLoadStarted(upstream.LoadTask loadable, long elapsedRealtimeMs, long loadDurationMs, int retryCount) {
    }

    @Override
    public void start() {
    }

    @Override
    public void onTrackSelected(LoadableSource loadableSource) {
        SegmentedPeriod period = (SegmentedPeriod) this.value;
        // Asks the period's callback to keep loading the whole period, not just the selected
        // source.
        period.callback.onContinueLoadingRequested(period);
    }

    public TaggedHolder(Notification notification) {
        this.kind = 13;
        // getClass() serves as the null check, throwing NullPointerException before the field is
        // set.
        notification.getClass();
        this.value = notification;
    }

    /**
     * The config is only null-checked. The logger is produced by the LazyValue that kind 27
     * installs, on its first request.
     */
    public diagnostics.DiagnosticsLogger getLazyValue(analytics.AnalyticsConfig analyticsConfig) {
        analyticsConfig.getClass();
        return (diagnostics.DiagnosticsLogger) ((lazy.LazyValue) this.value).getValue();
    }

    /**
     * Removes only the callbacks posted with this model as the token by scheduleItem; other menus'
     * pending tasks remain.
     */
    @Override
    public void cancelPending(menu.MenuModel menuModel, MenuItem menuItem) {
        ((menu.CascadingPopup) this.value).hoverHandler.removeCallbacksAndMessages(menuModel);
    }

    /**
     * Expects the view's listener to be a TaggedHolder wrapping a Toolbar. Each registered menu
     * provider is asked in order, and the first that handles the selection wins. Only when all
     * decline is the click listener's window callback asked, with feature id 0. Returns false when
     * no listener is set or nothing handles the item.
     */
    @Override
    public boolean dispatchMenuItem(menu.MenuModel menuModel, MenuItem menuItem) {
        widget.ItemClickListener listener = ((ActionMenuView) this.value).c0;
        if (listener != null) {
            Toolbar toolbar = (Toolbar) ((TaggedHolder) listener).value;
            Iterator it = ((CopyOnWriteArrayList) toolbar.i0.providers).iterator();
            boolean handled;
            while (true) {
                if (!it.hasNext()) {
                    MenuItemClickListener clickListener = toolbar.k0;
                    handled = clickListener != null ? ((SongSuggestionRow) clickListener).delegate.windowCallback.onMenuItemSelected(0, menuItem) : false;
                    break;
                }
                if (((fragment.MenuProviderEntry) it.next()).host.handleMenuSelection()) {
                    handled = true;
                    break;
                }
            }
            if (handled) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Kind 3 casts value to ResultCallbackProxy, kind 2 to BannerCallbackProxy and any other kind
     * to BinderProxy. Each writes the overlay info into a parcel and sends it, passing 3 for the
     * first two and 4 for the rest. A RemoteException is logged and swallowed.
     */
    @Override
    public void sendRequest(ValueHolder valueHolder) {
        int i = this.kind;
        if (i == 3) {
            try {
                com.google.android.gms.internal.auth.a_2 proxy = (binder.ResultCallbackProxy) this.value;
                AdOverlayInfo adOverlayInfo = valueHolder.toOverlayInfo();
                Parcel parcel = proxy.a2();
                binder.ParcelHelper.writeParcelable(parcel, adOverlayInfo);
                proxy.g2(parcel, 3);
                return;
            } catch (RemoteException e) {
                support.Logs.error("", e);
                return;
            }
        }
        if (i == 2) {
            try {
                com.google.android.gms.internal.auth.a_2 proxy = (BannerCallbackProxy) this.value;
                AdOverlayInfo adOverlayInfo = valueHolder.toOverlayInfo();
                Parcel parcel = proxy.a2();
                binder.ParcelHelper.writeParcelable(parcel, adOverlayInfo);
                proxy.g2(parcel, 3);
                return;
            } catch (RemoteException e) {
                support.Logs.error("", e);
                return;
            }
        }
        try {
            com.google.android.gms.internal.auth.a_2 proxy = (BinderProxy) this.value;
            AdOverlayInfo adOverlayInfo = valueHolder.toOverlayInfo();
            Parcel parcel = proxy.a2();
            binder.ParcelHelper.writeParcelable(parcel, adOverlayInfo);
            proxy.g2(parcel, 4);
        } catch (RemoteException e) {
            support.Logs.error("", e);
        }
    }

    /**
     * Kind 1 builds a new ServiceFactory from the held context on every call; any other kind
     * returns the package name of the provided context.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 1: {
                Context context = (Context) ((appctx.ContextHolder) this.value).context;
                http.InitializerOption initializerOption = new http.InitializerOption(13);
                http.HandlerOption handlerOption = new http.HandlerOption(12);
                return new ServiceFactory(context, initializerOption, handlerOption, 6);
            }
            default: {
                String packageName = ((Context) ((inject.ContextProvider) this.value).get()).getPackageName();
                if (packageName == null) {
                    // If reportNull returns instead of throwing, the caller receives null.
                    NullGuard.reportNull("Cannot return null from a non-@Nullable @Provides method");
                    packageName = null;
                }
                return packageName;
            }
        }
    }

    /**
     * The item is built before the null check, but the throw after fail ensures no holder is ever
     * created for a null MediaInfo, even if fail returns.
     */
    public TaggedHolder(MediaInfo mediaInfo) {
        this.kind = 18;
        queue.QueueItemData item = new queue.QueueItemData(mediaInfo, 0, true, Double.NaN, Double.POSITIVE_INFINITY, 0.0d, null, null);
        if (mediaInfo == null) {
            check.ArgumentChecks.fail("media cannot be null.");
            throw null;
        }
        this.value = item;
    }

    /**
     * Input always starts at offset 0 of the buffer, so size counts bytes from its start.
     */
    @Override
    public void queueBuffer(int index, int size, long presentationTimeUs, int flags) {
        ((MediaCodec) this.value).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    /**
     * Uses the framework CryptoInfo held by the crypto data, again with offset 0.
     */
    @Override
    public void queueSecureBuffer(int index, decoder.CryptoData cryptoData, long presentationTimeUs, int flags) {
        MediaCodec.CryptoInfo cryptoInfo = cryptoData.frameworkCryptoInfo;
        ((MediaCodec) this.value).queueSecureInputBuffer(index, 0, cryptoInfo, presentationTimeUs, flags);
    }

    /**
     * Applies a timing response to the RTSP period in three passes. It first marks the timeline
     * unseekable when a selected track is missing. It then seeds each matching loader's extractor
     * and any pending seek. Finally it settles the period's pending seek or the seek kept for a
     * TCP retry.
     */
    public void updateTracks(long startPositionUs, Extractors extractors) {
        ArrayList arrayList = new ArrayList(extractors.size());
        for (int i = 0; i < extractors.size(); i++) {
            String path = ((LiveDataSource) extractors.get(i)).uri.getPath();
            path.getClass();
            arrayList.add(path);
        }
        // Seeking is not possible when a selected track has no timing information.
        for (int i2 = 0; i2 < ((rtsp.RtspPeriod) this.value).selectedLoadInfos.size(); i2++) {
            if (!arrayList.contains(((rtsp.LoadInfo) ((rtsp.RtspPeriod) this.value).selectedLoadInfos.get(i2)).loadable.track.uri.getPath())) {
                rtsp.RtspSource rtspSource = (rtsp.RtspSource) ((rtsp.RtspPeriod) this.value).listener.source;
                rtspSource.timelineSeekable = false;
                rtspSource.notifySourceInfoRefreshed();
                rtsp.RtspPeriod period = (rtsp.RtspPeriod) this.value;
                if (period.isSeekPending()) {
                    period.notifyDiscontinuity = true;
                    // This value is the marker the period checks for "no seek pending", so the
                    // three positions are reset to it together.
                    period.pendingSeekPositionUs = -9223372036854775807L;
                    period.requestedSeekPositionUs = -9223372036854775807L;
                    period.pendingSeekPositionUsForTcpRetry = -9223372036854775807L;
                }
            }
        }
        for (int i3 = 0; i3 < extractors.size(); i3++) {
            LiveDataSource liveDataSource = (LiveDataSource) extractors.get(i3);
            rtsp.RtspPeriod period = (rtsp.RtspPeriod) this.value;
            Uri uri = liveDataSource.uri;
            rtsp.DataLoadable dataLoadable = null;
            int i4 = 0;
            while (true) {
                if (i4 >= period.loaderWrappers.size()) {
                    break;
                }
                // Cancelled loaders are skipped, so a replacement loader for the same URI receives
                // the timing instead.
                if (!((rtsp.LoaderWrapper) period.loaderWrappers.get(i4)).canceled) {
                    rtsp.LoadInfo loadInfo = ((rtsp.LoaderWrapper) period.loaderWrappers.get(i4)).loadInfo;
                    if (loadInfo.loadable.track.uri.equals(uri)) {
                        dataLoadable = loadInfo.loadable;
                        break;
                    }
                }
                i4++;
            }
            if (dataLoadable != null) {
                long rtpTimestamp = liveDataSource.rtpTimestamp;
                if (rtpTimestamp != -9223372036854775807L) {
                    rtsp.PacketExtractor extractor = dataLoadable.extractor;
                    extractor.getClass();
                    // Timestamp and sequence number are seeded only before the extractor
                    // initialises; afterwards they come from the stream itself.
                    if (!extractor.initialized) {
                        dataLoadable.extractor.nextRtpTimestamp = rtpTimestamp;
                    }
                }
                int sequenceNumber = liveDataSource.sequenceNumber;
                rtsp.PacketExtractor extractor2 = dataLoadable.extractor;
                extractor2.getClass();
                if (!extractor2.initialized) {
                    dataLoadable.extractor.firstSequenceNumber = sequenceNumber;
                }
                if (((rtsp.RtspPeriod) this.value).isSeekPending()) {
                    rtsp.RtspPeriod seekingPeriod = (rtsp.RtspPeriod) this.value;
                    // The start position is handed to loaders only when the requested seek is the
                    // one still pending; a newer request is handled after the loop.
                    if (seekingPeriod.pendingSeekPositionUs == seekingPeriod.requestedSeekPositionUs) {
                        long nextRtpTimestamp = liveDataSource.rtpTimestamp;
                        dataLoadable.pendingSeekPositionUs = startPositionUs;
                        dataLoadable.nextRtpTimestamp = nextRtpTimestamp;
                    }
                }
            }
        }
        rtsp.RtspPeriod current = (rtsp.RtspPeriod) this.value;
        if (current.isSeekPending()) {
            long pendingSeek = current.pendingSeekPositionUs;
            long requestedSeek = current.requestedSeekPositionUs;
            // Equal positions mean the seek this response answers is done, so both are cleared.
            // Otherwise a later seek arrived meanwhile and is issued now: pending 5 s with
            // requested 8 s clears pending and seeks to 8 s.
            if (pendingSeek == requestedSeek) {
                current.pendingSeekPositionUs = -9223372036854775807L;
                current.requestedSeekPositionUs = -9223372036854775807L;
                return;
            } else {
                current.pendingSeekPositionUs = -9223372036854775807L;
                current.seekToUs(requestedSeek);
                return;
            }
        }
        long tcpRetrySeek = current.pendingSeekPositionUsForTcpRetry;
        // A position saved for the TCP retry is replayed once the period runs over TCP, then
        // cleared so it is not replayed again.
        if (tcpRetrySeek != -9223372036854775807L && current.usingRtpTcp) {
            current.seekToUs(tcpRetrySeek);
            ((rtsp.RtspPeriod) this.value).pendingSeekPositionUsForTcpRetry = -9223372036854775807L;
        }
    }

    /**
     * Records the task under the "launchApplication" label.
     */
    @Override
    public void onTaskComplete(Task task) {
        ((castsession.RequestTracker) ((SessionHolder) this.value).tracker).track("launchApplication", task);
    }

    /**
     * Wraps the message in an IOException, keeping the cause only when one is given, and stores it
     * as the period's preparation error.
     */
    public void setPendingError(String str, IOException iOException) {
        rtsp.RtspPeriod period = (rtsp.RtspPeriod) this.value;
        period.preparationError = iOException == null ? new IOException(str) : new IOException(str, iOException);
    }

    /**
     * Each prepared wrapper reports here once, and only the call that brings the count to zero
     * continues. With three wrappers, the first two calls return early. The final call counts
     * every wrapper's track groups, copies them in wrapper order into one array (groups of 2 and 1
     * fill indices 0–1, then 2), and then reports the period as prepared.
     */
    public void onParameterChanged() {
        SegmentedPeriod period = (SegmentedPeriod) this.value;
        int remaining = period.pendingPrepareCount - 1;
        period.pendingPrepareCount = remaining;
        if (remaining > 0) {
            return;
        }
        StreamWrapper[] wrappers = period.streamWrappers;
        int total = 0;
        for (StreamWrapper wrapper : wrappers) {
            wrapper.assertPrepared();
            total += wrapper.trackGroups.length;
        }
        MediaTrackGroup[] groups = new MediaTrackGroup[total];
        StreamWrapper[] wrappers2 = period.streamWrappers;
        int index = 0;
        for (StreamWrapper wrapper : wrappers2) {
            wrapper.assertPrepared();
            int count = wrapper.trackGroups.length;
            for (int groupIndex = 0; groupIndex < count; groupIndex++) {
                wrapper.assertPrepared();
                groups[index] = wrapper.trackGroups.get(groupIndex);
                index++;
            }
        }
        period.trackGroups = new TrackGroupSet(groups);
        period.callback.onPrepared(period);
    }
}
