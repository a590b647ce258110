/*
 * Bundles many small deferred actions into one Runnable: an integer kind picks a branch of run(),
 * and that branch casts the stored target to the type it expects and performs one short step on
 * it. The steps cover ad and completion notifications, LiveData posting, bottom-sheet settling,
 * menu rebuilding, fragment and sheet housekeeping, and the measurement service's background,
 * binding and upload-startup work. The runnable keeps no state of its own beyond the two final
 * fields, so running it again repeats the step on the same target. Callers must pair each kind
 * with a target of the matching type.
 */
package app.dispatch;

import ads.AdEventListener;
import ads.AdHolder;
import ads.AdLoaderHolder;
import ads.CompletionHolder;

import anim.EaseInterpolator;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;

import appbar.ActionBarDelegate;

import bridge.ViewContext;

import app.cast.ObjectsUtils;

import errors.ErrorReporter;

import counter.CounterState;

import app.database.ComponentHolder;

import drawable.AnimatedDrawable;

import fragment.DialogFragmentHost;
import fragment.FragmentHost;
import fragment.PendingActionsHost;

import java.util.Collections;

import measurement.AppSettings;
import measurement.BackgroundEvent;
import measurement.BatchScheduler;
import measurement.Capabilities;
import measurement.ConfigHolder;
import measurement.ConnectionCallback;
import measurement.ConnectionPool;
import measurement.Dispatcher;
import measurement.ExecutorBridge;
import measurement.FeatureFlags;
import measurement.LiveDataSource;
import app.core2.Logger2;
import measurement.MeasurementCore;
import measurement.PendingRequest;
import measurement.ReceiverTask;
import measurement.RuntimeConfig;
import measurement.ScheduledJob;
import measurement.ServiceAction;
import measurement.ServiceCallbacks;
import measurement.ServiceController;
import measurement.ServiceDelegate;
import measurement.ServiceHolder;
import measurement.ServiceWrapper;
import measurement.SubscriptionTask;
import measurement.TriggerSync;
import measurement.UploadController;
import measurement.UploadSink;
import measurement.Uploader;

import menu.DelayedRunnable;
import menu.MenuBuilderLike;

import panel.ControllerHolder;
import panel.SheetController;

import player.DataSerializer;

import product.MediaCallback;
import product.PodcastRow;
import product.ProductError;
import product.ProductSession;

import references.ReferenceItem;

import scheduling.ScheduledTask;

import sheet.SheetSnapTask;

import app.signin.BundleUtils;

import sync.ResultGate;

import tasks.FlushTask;

import widget.DropdownView;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(); any value outside 0 to 28, negative ones included, falls
     * through to the default upload-controller initialization.
     */
    public final int kind;
    /**
     * Receives a cast to a different type in each branch; a target that does not match its kind
     * fails with a ClassCastException when run() executes.
     */
    public final Object target;

    /**
     * Always builds a kind 25 runnable, which tells the uploader's controller to process its
     * queue.
     */
    public DispatchRunnable(Uploader target, boolean ignored) {
        this.kind = 25;
        this.target = target;
    }

    @Override
    public void run() {
        // Every case returns on its own, so no branch falls into the next.
        switch (kind) {
            case 0:
                ((DragHelper) target).setState(0);
                return;
            case 1: {
                AdLoaderHolder holder = (AdLoaderHolder) target;
                // The listener is reached through the loader; a missing listener skips the
                // notification silently, and a RemoteException is logged rather than propagated so
                // the calling thread keeps running.
                AdEventListener listener = holder.loader.listener;
                if (listener != null) {
                    try {
                        listener.notifyAdFailedToLoad();
                    } catch (RemoteException e) {
                        BundleUtils.logException("Could not notify onAdFailedToLoad event.", e);
                    }
                }
                return;
            }
            case 2: {
                AdHolder holder = (AdHolder) target;
                AdEventListener listener = holder.listener;
                if (listener != null) {
                    try {
                        listener.notifyAdFailedToLoad();
                    } catch (RemoteException e) {
                        BundleUtils.logException("Could not notify onAdFailedToLoad event.", e);
                    }
                }
                return;
            }
            case 3: {
                CompletionHolder holder = (CompletionHolder) target;
                ViewContext view = holder.callback;
                if (view != null) {
                    try {
                        // Reports completion with an empty immutable list, meaning no results.
                        view.onComplete(Collections.emptyList());
                    } catch (RemoteException e) {
                        BundleUtils.logException("Could not notify onComplete event.", e);
                    }
                }
                return;
            }
            case 4: {
                androidx.lifecycle.LiveData ld = (androidx.lifecycle.LiveData) target;
                Object newValue;
                // Mirrors how LiveData applies a posted value on the main thread: the pending
                // value is taken and reset to NOT_SET under the data lock so a later post can
                // queue a new dispatch, while setValue runs outside the lock so observers are not
                // notified while it is held.
                synchronized (ld.mDataLock) {
                    newValue = ld.mPendingData;
                    ld.mPendingData = androidx.lifecycle.LiveData.NOT_SET;
                }
                ld.setValue(newValue);
                return;
            }
            case 5: {
                com.bumptech.glide.l_2 manager = (com.bumptech.glide.l_2) target;
                manager.B.b(manager);
                return;
            }
            case 6: {
                ProductSession h = (ProductSession) target;
                ProductError error = PodcastRow.TIMEOUT_RESULT;
                // Records the shared timeout result on the session, then also hands the same error
                // object to the global reporter.
                h.logFailure(24, 3, error);
                ErrorReporter.report(error);
                return;
            }
            case 7: {
                MediaCallback cb = (MediaCallback) target;
                ProductSession session = cb.session;
                // The session's connection state is reset before the timeout result is logged and
                // delivered, so the callback sees the session already reset.
                session.setConnectionState(0);
                ProductError error = PodcastRow.TIMEOUT_RESULT;
                session.logResult(24, error);
                cb.deliver(error);
                return;
            }
            case 8: {
                SheetSnapTask task = (SheetSnapTask) target;
                // Clears the posted flag first so that the call below can post this task again.
                task.posted = false;
                com.google.android.material.bottomsheet.BottomSheetBehavior behaviour =
                        (com.google.android.material.bottomsheet.BottomSheetBehavior) task.behavior;
                DragHelper helper = behaviour.P;
                // While the drag helper still reports settling in progress, the task re-posts
                // toward the same target state; otherwise the behaviour's state field is compared
                // with 2 and, on a match, M is called with the target state.
                if (helper != null && helper.continueSettling()) {
                    task.continueSettlingTo(task.targetState);
                } else {
                    int state = behaviour.O;
                    if (state == 2) behaviour.M(task.targetState);
                }
                return;
            }
            case 9: {
                CounterState state = (CounterState) target;
                // Resets the counter to zero and marks it stopped in one step.
                state.count = 0;
                state.running = false;
                return;
            }
            case 10: {
                ActionBarDelegate delegate = (ActionBarDelegate) target;
                android.view.Window.Callback callback = delegate.windowCallback;
                android.view.Menu menu = delegate.getMenu();
                // Only a MenuBuilderLike supports pausing change dispatch; any other Menu is
                // rebuilt without batching.
                MenuBuilderLike menuBuilder = menu instanceof MenuBuilderLike ? (MenuBuilderLike) menu : null;
                // Pausing dispatch keeps the clear and the rebuild below from sending a separate
                // change notification for every item.
                if (menuBuilder != null) {
                    menuBuilder.stopDispatchingChanges();
                }
                try {
                    menu.clear();
                    // Feature id 0 is Window.FEATURE_OPTIONS_PANEL; the prepare step only runs if
                    // creation succeeded, and a failure at either step leaves the menu empty
                    // instead of half-built.
                    boolean ok = callback.onCreatePanelMenu(0, menu);
                    if (ok) {
                        ok = callback.onPreparePanel(0, null, menu);
                    }
                    if (!ok) {
                        menu.clear();
                    }
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.startDispatchingChanges();
                    }
                }
                return;
            }
            case 11: {
                AnimatedDrawable ad = (AnimatedDrawable) target;
                // Updates the drawable's state and then invalidates it so the change is drawn on
                // the next frame.
                ad.update(true);
                ad.invalidateSelf();
                return;
            }
            case 12: {
                ComponentHolder h = (ComponentHolder) target;
                // Drains the reference queue until interrupted; an interrupt is re-flagged and draining stops.
                while (true) {
                    try {
                        // ReferenceQueue.remove() blocks until a reference is enqueued, so this
                        // loop holds its thread for as long as items keep arriving.
                        ReferenceItem item = (ReferenceItem)
                                ((java.lang.ref.ReferenceQueue<?>) h.tertiarySlot).remove();
                        h.onReferenceCleared(item);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            case 13: {
                com.simplecityapps.recyclerview_fastscroll.views.FastScroller scroller =
                        (com.simplecityapps.recyclerview_fastscroll.views.FastScroller) target;
                // The animation is skipped entirely while flag o is set.
                if (!scroller.o) {
                    android.animation.Animator prev = scroller.p;
                    // Any running animator is cancelled first so two animations never drive
                    // offsetX at once.
                    if (prev != null) prev.cancel();
                    // Layout direction 1 is View.LAYOUT_DIRECTION_RTL, so the offset is negated
                    // for right-to-left layouts; for example a larger operand of 40 gives a target
                    // of -40 in RTL and 40 otherwise.
                    int direction = scroller.a.getResources().getConfiguration().getLayoutDirection() == 1 ? -1 : 1;
                    scroller.p = ObjectAnimator.ofInt(scroller, "offsetX", Math.max(scroller.g, scroller.d) * direction);
                    scroller.p.setInterpolator(new EaseInterpolator(0));
                    // A fixed 200 millisecond duration with the ease interpolator.
                    scroller.p.setDuration(200L);
                    scroller.p.start();
                }
                return;
            }
            case 14: {
                DropdownView view = (DropdownView) target;
                // Clearing the pending change before refreshing the drawable state lets a new
                // change be scheduled later.
                view.pendingStateChange = null;
                view.drawableStateChanged();
                return;
            }
            case 15: {
                androidx.appcompat.widget.Toolbar toolbar =
                        (androidx.appcompat.widget.Toolbar) target;
                toolbar.u();
                return;
            }
            case 16: {
                FragmentHost host = (FragmentHost) target;
                // Forwards the dismissal of the host's dialog to its listener; the listener must
                // be set, as no null check is made.
                host.dismissListener.onDismiss(host.dialog);
                return;
            }
            case 17: {
                DialogFragmentHost host = (DialogFragmentHost) target;
                if (host.transitionState != null) {
                    // ensureTransitionState is called only when a transition state already exists;
                    // its return value is discarded.
                    host.ensureTransitionState().getClass();
                }
                return;
            }
            case 18: {
                PendingActionsHost host = (PendingActionsHost) target;
                // Runs the host's queued actions with the flag set to true.
                host.executePendingActions(true);
                return;
            }
            case 19: {
                SheetController controller = (SheetController) target;
                // After refreshing, a layout pass is requested and a DelayedRunnable of kind 4 is
                // attached to run on the next global layout, so follow-up work sees the new
                // measurements.
                controller.refresh(true);
                controller.rootView.requestLayout();
                controller.rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new DelayedRunnable(4, controller));
                return;
            }
            case 20: {
                ControllerHolder holder = (ControllerHolder) target;
                SheetController controller = holder.controller;
                // A deferred value is applied only if a request was still pending; clearing the
                // request first means a repeat run does nothing.
                if (controller.pendingRequest != null) {
                    controller.pendingRequest = null;
                    if (controller.deferred) {
                        controller.apply(controller.deferredValue);
                    }
                }
                return;
            }
            case 21: {
                FlushTask task = (FlushTask) target;
                task.flush();
                return;
            }
            case 22: {
                ScheduledTask task = (ScheduledTask) target;
                // Reschedules the task with the flag false.
                task.reschedule(false);
                return;
            }
            case 23: {
                com.google.android.gms.cast.framework.media.widget.CastSeekBar bar =
                        (com.google.android.gms.cast.framework.media.widget.CastSeekBar) target;
                // Event type 4 is AccessibilityEvent.TYPE_VIEW_SELECTED, announcing the seek bar's
                // current selection.
                bar.sendAccessibilityEvent(4);
                return;
            }
            case 24: {
                ResultGate ug = (ResultGate) target;
                Object gateLock = ResultGate.lock;
                // Readiness is checked and the signal sent while the shared static lock is held,
                // so no other holder of that lock can change readiness between the check and
                // signal(15).
                synchronized (gateLock) {
                    if (ug.isReady()) {
                        ug.signal(15);
                        return;
                    }
                }
                return;
            }
            case 25: {
                Uploader uploader = (Uploader) target;
                uploader.controller.processQueue();
                return;
            }
            case 26: {
                ServiceHolder holder = (ServiceHolder) target;
                ServiceController controller = holder.service;
                // Binds to the measurement service component inside the owning core's application
                // context.
                controller.bind(new ComponentName(((MeasurementCore) controller.owner).context,
                        "com.google.android.gms.measurement.AppMeasurementService"));
                return;
            }
            case 27: {
                ConnectionCallback connectionCallback = (ConnectionCallback) target;
                ServiceHolder holder = (ServiceHolder) connectionCallback.holder;
                ServiceController controller = holder.service;
                ExecutorBridge executorBridge = ((MeasurementCore) controller.owner).executor;
                // The executor must be active before work is handed to it; the service action then
                // runs on that executor instead of on the current thread.
                MeasurementCore.requireActive(executorBridge);
                executorBridge.execute(new ServiceAction(controller, 0));
                return;
            }
            case 28: {
                BackgroundEvent event = (BackgroundEvent) target;
                ServiceDelegate serviceDelegate = (ServiceDelegate) event.source.delegate;
                // The thread check is repeated before the background flag is written, keeping
                // every mutation of the delegate on its expected thread.
                serviceDelegate.checkThread();
                MeasurementCore core = (MeasurementCore) serviceDelegate.owner;
                Logger2 logger2 = core.logger;
                Context context = core.context;
                MeasurementCore.requireActive(logger2);
                logger2.debugLog.log("Application going to the background");
                AppSettings settings = core.settings;
                MeasurementCore.requireReady(settings);
                // The backgrounded flag is persisted in settings before the in-memory flag on the
                // delegate is set.
                settings.backgrounded.set(true);
                serviceDelegate.checkThread();
                serviceDelegate.inBackground = true;
                RuntimeConfig config = core.config;
                // When measurement is disabled the dispatcher is neither updated nor are its
                // pooled connections cancelled, but logging and the upload steps below still run.
                if (!config.isDisabled()) {
                    Dispatcher dispatcher = serviceDelegate.dispatcher;
                    long elapsed = event.elapsed;
                    // The dispatcher receives the event's elapsed time with both flags false, and
                    // its connection pool is then cancelled.
                    dispatcher.update(elapsed, false, false);
                    ((ConnectionPool) dispatcher.pool).cancel();
                }
                long nowMs = event.timestampMillis;
                MeasurementCore.requireActive(logger2);
                logger2.infoLog.logValue(nowMs, "Application backgrounded at: timestamp_millis");
                BatchScheduler batcher = core.batchScheduler;
                MeasurementCore.requireInitialized(batcher);
                batcher.checkThread();
                MeasurementCore batchCore = (MeasurementCore) batcher.owner;
                batcher.checkInitialized();

                ServiceController controller = batchCore.serviceController();
                controller.checkThread();
                controller.checkInitialized();
                // A connected service older than version 242600 gets no upload request.
                requestUpload:
                {
                    // A service that is not connected always falls through to the request; only a
                    // connected one is checked for its version.
                    if (controller.isConnected()) {
                        Capabilities caps = ((MeasurementCore) controller.owner).capabilities;
                        MeasurementCore.requireReady(caps);
                        if (caps.getServiceVersion() < 242600) {
                            break requestUpload;
                        }
                    }
                    ServiceController c2 = batchCore.serviceController();
                    c2.checkThread();
                    c2.checkInitialized();
                    // The upload request is built and queued on the controller fetched freshly
                    // from the core, wrapped as a scheduled job of type 2.
                    PendingRequest request = c2.buildRequest(true);
                    c2.enqueue(new ScheduledJob(c2, request, 2));
                }
                if (config.isEnabled(null, FeatureFlags.BATCH_UPLOAD)) {
                    Capabilities caps2 = core.capabilities;
                    MeasurementCore.requireReady(caps2);
                    long delayMs;
                    // An allowed package uses a fixed 1000 millisecond minimum latency; any other
                    // package reads the latency flag from config for its package name.
                    if (caps2.isAllowed(context.getPackageName(), config.settings)) {
                        delayMs = 1000L;
                    } else {
                        delayMs = config.getLong(context.getPackageName(), FeatureFlags.BATCH_UPLOAD_LATENCY);
                    }
                    MeasurementCore.requireActive(logger2);
                    logger2.verboseLog.logValue(delayMs, "[sgtm] Scheduling batch upload with minimum latency in millis");
                    MeasurementCore.requirePresent(core.uploadScheduler);
                    // The scheduler must be present before the batch upload is scheduled with the
                    // chosen delay.
                    core.uploadScheduler.schedule(delayMs);
                }
                return;
            }
            default:
                UploadController ctrl = (UploadController) target;
                // Initialization must run on the worker thread; each component is created,
                // initialized and only then stored on the controller, so no half-built component
                // is ever visible through its field.
                ctrl.worker().checkThread();
                ctrl.callbacks = new ServiceCallbacks(ctrl);
                UploadSink s1 = new UploadSink(ctrl);
                s1.initialize();
                ctrl.sink = s1;
                ConfigHolder source = ctrl.configSource;
                RuntimeConfig rc = ctrl.runtimeConfig();
                ObjectsUtils.requireNonNull(source);
                // The config source is checked for null before the runtime config is pointed at
                // it.
                rc.source = source;
                SubscriptionTask st = new SubscriptionTask(ctrl);
                st.initialize();
                ctrl.subscriptions = st;
                TriggerSync ts = new TriggerSync(ctrl);
                ts.initialize();
                ctrl.triggerSync = ts;
                ServiceWrapper sw = new ServiceWrapper(ctrl, 1);
                sw.initialize();
                ctrl.serviceWrapper = sw;
                ReceiverTask rt = new ReceiverTask(ctrl);
                rt.initialize();
                ctrl.receiverTask = rt;
                ctrl.uploader = new Uploader(ctrl);
                // A mismatch between initialized and expected component counts is only logged; the
                // controller is still marked initialized.
                if (ctrl.initializedCount != ctrl.expectedCount) {
                    ctrl.logger().errorLog.logPair("Not all upload components initialized", ctrl.initializedCount, ctrl.expectedCount);
                }
                // Setting this flag declares the controller ready; the maintenance and queue
                // processing below run after it.
                ctrl.initialized.set(true);
                ctrl.logger().verboseLog.log("UploadController is now fully initialized");

                ctrl.worker().checkThread();
                UploadSink sink = ctrl.sink;
                UploadController.checkComponent(sink);
                sink.prepare();
                UploadSink sink2 = ctrl.sink;
                UploadController.checkComponent(sink2);
                sink2.checkThread();
                sink2.checkInitialized();
                if (sink2.hasDatabase()) {
                    LiveDataSource maxAge = FeatureFlags.TRIGGER_URI_MAX_AGE;
                    // A maximum age of 0 turns pruning off; otherwise rows whose timestamp differs
                    // from now by more than the maximum age in either direction are deleted, for
                    // example now 10000, stored 2000 and max age 5000 gives a difference of 8000,
                    // so the row is removed.
                    if (((Long) maxAge.get(null)) != 0L) {
                        android.database.sqlite.SQLiteDatabase db = sink2.getDatabase();
                        MeasurementCore mcRef = (MeasurementCore) sink2.owner;
                        mcRef.clock.getClass();
                        int removed = db.delete("trigger_uris",
                                "abs(timestamp_millis - ?) > cast(? as integer)",
                                new String[]{
                                        String.valueOf(System.currentTimeMillis()),
                                        String.valueOf(maxAge.get(null))
                                });
                        // Only a nonzero deletion count is logged.
                        if (removed > 0) {
                            Logger2 l = mcRef.logger;
                            MeasurementCore.requireActive(l);
                            l.verboseLog.logValue(removed, "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }
                // The first run time is written only while it is still 0, so it keeps the time of
                // the earliest startup.
                if (ctrl.subscriptions.firstRunTime.get() == 0L) {
                    DataSerializer ds = ctrl.subscriptions.firstRunTime;
                    ctrl.clock().getClass();
                    ds.set(System.currentTimeMillis());
                }
                // Queue processing starts only after every component exists and stale trigger rows
                // are gone.
                ctrl.processQueue();
                return;
        }
    }

    public DispatchRunnable(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Stores the kind and target as given; each branch of run() needs a target of its own type.
     */
    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
