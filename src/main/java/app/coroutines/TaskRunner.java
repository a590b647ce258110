/*
 * Single Runnable type that dispatches, by an integer kind fixed at construction, to one of thirty
 * branches acting on an untyped target: refreshing query live data, driving lifecycle pause and
 * stop, resetting bandwidth estimates on a network change, delivering player messages, recreating
 * activities, stepping spring animations once per frame, loading emoji fonts and releasing
 * sessions, among others. Each branch casts target to its own type inside run, so the pairing of
 * kind and target at construction is all that keeps that cast valid. Kinds 9 and 10 have dedicated
 * constructors, and every other kind is passed in explicitly.
 */
package app.coroutines;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.View;

import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.session.MediaSessionService;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import analytics.AnalyticsHub;
import analytics.ListenerCall;
import analytics.ListenerEvent;
import animation.FrameCallbackAdapter;
import animation.FrameScheduler;
import animation.MotionState;
import animation.Spring;
import animation.SpringMotion;
import app.player.internal.PlayerCore;
import app.player.internal.PlayerInternals;
import app.player.internal.PlayerMessage;
import audio.AudioManagers;
import bandwidth.BandwidthEstimator;
import bandwidth.BandwidthListener;
import bandwidth.SampleWindow;
import builders.CoroutineBuilders;
import collection.SimpleMap;
import compat.ActivityRestarter;
import compat.NotificationHelper;
import compat.RecreationCallbacks;
import events.PlaybackSnapshot;
import emoji.EmojiFontLoader;
import emojidata.EmojiMetadata;
import errors.ErrorReporter;
import font.FontInfo;
import fragments.Screen;
import fragments.ScreenManager;
import frames.FrameSource;
import host.DeferredRunner;
import host.HostWindow;
import jobs.PendingJob;
import lazy.LazyValue;
import library.LibraryStore;
import loading.LoaderCallback;
import mapping.FileMapping;
import media.Connection;
import media.Controller;
import media.RequestTracker;
import mediautil.ListenerList;
import mediautil.LooperHandler;
import mediautil.MediaLog;
import mediautil.NetworkTypeWatcher;
import mediautil.ObservableValue;
import mediautil.ValueUpdate;
import metadata.MetadataReader;
import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import notifications.NotificationTracker;
import progress.HideOnEndListener;
import progress.HideTask;
import progress.ProgressIndicator;
import registry.Registry;
import rendering.RenderWatchdog;
import rendering.RendererState;
import selection.Selector;
import sessions.Session;
import sessions.SessionHandle;
import sessions.SessionReference;
import state.RegistryState;
import stdlib.Lists;
import stdlib.Strings;
import tasks.DispatchTask;
import text.TextCase;
import tracking.ViewListener;
import tracking.ViewTracker;
import typefaces.TypefaceSupport;
import updates.UpdateCheck;

/**
 * Runnable that performs one of several actions on its target, selected by kind.
 */
public final class TaskRunner implements Runnable {
   /**
    * Selects the branch in run: values 0 to 28 have their own cases, and any other value falls to
    * the notification-tracker default.
    */
   public final int kind;
   /**
    * Cast by the chosen branch to its own type; a kind paired with a target of another type fails
    * with ClassCastException when run.
    */
   public final Object target;

   /**
    * Fixes kind 9, so run sends event 1034 from this player's analytics hub.
    */
   public TaskRunner(PlayerCore player, int variant) {
      kind = 9;
      target = player;
   }

   public TaskRunner(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Fixes kind 10 and keeps only the message as target, so run delivers it without holding the
    * player.
    */
   public TaskRunner(PlayerCore player, PlayerMessage message) {
      kind = 10;
      target = message;
   }

   /**
    * Passes the message type and payload to its target handler, and the finally marks the message
    * processed whether the handler completes or throws.
    */
   private void deliverMessage() {
      PlayerMessage message = (PlayerMessage) target;
      try {
         // This empty block only acquires and releases the message's monitor before handling
         // starts.
         synchronized (message) {
         }
         try {
            message.target.handleMessage(message.type, message.payload);
         } finally {
            message.markAsProcessed(true);
         }
      } catch (ExoPlaybackException e) {
         MediaLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
         ErrorReporter.report(e);
      }
   }

   /**
    * Fetches a font, builds a typeface and emoji metadata from it, and reports the result to the
    * loader's callback under its lock; any failure is reported through onFailed instead, and both
    * paths end in cleanUp.
    */
   private void loadEmojiFont() {
      EmojiFontLoader loader = (EmojiFontLoader) target;
      synchronized (loader.lock) {
         // With no callback registered at the start, the load is skipped entirely and cleanUp is
         // not called.
         if (loader.callback == null) {
            return;
         }
      }
      try {
         FontInfo font = loader.fetchFonts();
         int resultCode = font.resultCode;
         if (resultCode == 2) {
            synchronized (loader.lock) {
            }
         }
         // Any result code other than 0 becomes an exception that the outer catch routes to
         // onFailed; code 2 first passes through an empty lock block.
         if (resultCode != 0) {
            throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
         }
         EmojiMetadata metadata;
         try {
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
            Context context = loader.context;
            FontInfo[] fonts = new FontInfo[]{font};
            Trace.beginSection(Strings.traceLabel("TypefaceCompat.createFromFontInfo"));
            Typeface typeface;
            try {
               // Trace sections nest: each inner section closes in its own finally and the outer
               // buildTypeface section in the outer finally, so every begin is matched even when a
               // step throws.
               typeface = TypefaceSupport.impl.createFromFontInfo(context, fonts, 0);
            } finally {
               Trace.endSection();
            }
            MappedByteBuffer buffer = FileMapping.map(loader.context, font.source);
            // Both the mapped buffer and the typeface must exist; either one missing fails the
            // load.
            if (buffer == null || typeface == null) {
               throw new RuntimeException("Unable to open file.");
            }
            try {
               Trace.beginSection("EmojiCompat.MetadataRepo.create");
               metadata = new EmojiMetadata(typeface, MetadataReader.read(buffer));
            } finally {
               Trace.endSection();
            }
         } finally {
            Trace.endSection();
         }
         // The callback is read again under the lock, so one cleared since the first check gets
         // nothing and the metadata is dropped.
         synchronized (loader.lock) {
            LoaderCallback callback = loader.callback;
            if (callback != null) {
               callback.onLoaded(metadata);
            }
         }
         loader.cleanUp();
      } catch (Throwable error) {
         synchronized (loader.lock) {
            LoaderCallback callback = loader.callback;
            if (callback != null) {
               callback.onFailed(error);
            }
         }
         loader.cleanUp();
      }
   }

   /**
    * Acquires and immediately releases the service's lock object b without doing any work inside
    * it.
    */
   private void synchronizeSession() {
      synchronized(((MediaSessionService)this.target).b) {
      }
   }

   @Override
   public final void run() {
      switch (kind) {
         case 0: {
            // Marks the live data invalid and launches a refresh coroutine on the database scope
            // only when observers are active.
            QueryLiveData liveData = (QueryLiveData) target;
            boolean active = liveData.activeObservers > 0;
            // compareAndSet runs first, so the flag becomes true even with no active observers,
            // and a later run while it is still true launches nothing. Example: two observers and
            // invalid false flips the flag and launches one RefreshBlock; a repeat run finds true
            // and returns.
            if (liveData.invalid.compareAndSet(false, true) && active) {
               CoroutineBuilders.launch(liveData.database.coroutineScope, liveData.queryContext, null,
                     new RefreshBlock(liveData, null, 0), 2);
            }
            return;
         }
         case 1: {
            // When q is 0, B is set and ON_PAUSE is sent; ON_STOP follows only when b is 0 and B
            // is true, after which C is set.
            androidx.lifecycle.h0_2 owner = (androidx.lifecycle.h0_2) target;
            androidx.lifecycle.LifecycleRegistry registry = owner.E;
            if (owner.q == 0) {
               owner.B = true;
               registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
            }
            // B is read after the pause step, so when q and b are both 0 a single run sends
            // ON_PAUSE and then ON_STOP.
            if (owner.b == 0 && owner.B) {
               registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
               owner.C = true;
            }
            return;
         }
         case 2: {
            NetworkTypeWatcher watcher = (NetworkTypeWatcher) target;
            // If the reference yields no listener, the network change is ignored.
            BandwidthListener listener = (BandwidthListener) watcher.listenerRef.get();
            if (listener != null) {
               int networkType = watcher.networkTypes.getNetworkType();
               BandwidthEstimator estimator = listener.estimator;
               synchronized (estimator) {
                  int previousType = estimator.networkType;
                  // Updates only when no type was recorded yet or reset on change is enabled, and
                  // the type differs or no country code is known. Example: previous 0, new 2,
                  // country null passes; previous 2, new 2, country set is skipped.
                  if ((previousType == 0 || estimator.resetOnNetworkChange)
                        && (previousType != networkType || estimator.countryCode == null)) {
                     estimator.networkType = networkType;
                     // Types 0, 1 and 8 only record the new type and leave the estimate and sample
                     // state untouched.
                     if (networkType != 1 && networkType != 0 && networkType != 8) {
                        if (estimator.countryCode == null) {
                           Context context = estimator.context;
                           String countryCode;
                           TelephonyManager telephony;
                           String networkCountryIso;
                           // The country comes from the telephony network ISO code when present
                           // and non-empty, otherwise from the default locale, upper-cased either
                           // way.
                           if (context != null
                                 && (telephony = (TelephonyManager) context.getSystemService("phone")) != null
                                 && !TextUtils.isEmpty(networkCountryIso = telephony.getNetworkCountryIso())) {
                              countryCode = TextCase.upper(networkCountryIso);
                           } else {
                              countryCode = TextCase.upper(Locale.getDefault().getCountry());
                           }
                           estimator.countryCode = countryCode;
                        }
                        estimator.bitrateEstimate = estimator.initialEstimate(networkType);
                        long now = SystemClock.elapsedRealtime();
                        // The running period is flushed with its elapsed milliseconds, or 0 when
                        // no stream is active, together with its bytes and the new estimate,
                        // before the counters restart at now.
                        estimator.notifySample(
                              estimator.streamCount > 0 ? (int) (now - estimator.sampleStartTime) : 0,
                              estimator.sampleBytes, estimator.bitrateEstimate);
                        estimator.sampleStartTime = now;
                        estimator.sampleBytes = 0L;
                        estimator.totalBytes = 0L;
                        estimator.totalElapsed = 0L;
                        // Clearing the window and resetting its sort order, index and weight keeps
                        // samples from the previous network out of later estimates.
                        SampleWindow sampleWindow = estimator.samples;
                        sampleWindow.samples.clear();
                        sampleWindow.sortOrder = -1;
                        sampleWindow.nextIndex = 0;
                        sampleWindow.totalWeight = 0;
                     }
                  }
               }
            }
            return;
         }
         case 3:
            ((Controller) target).delegate.update();
            return;
         case 4:
            ((RequestTracker) target).pendingRequests--;
            return;
         case 5:
            Connection.process((Connection) target);
            return;
         case 6: {
            DeferredRunner runner = (DeferredRunner) target;
            // The pending runnable runs at most once and is cleared afterwards; if it throws,
            // pending stays set.
            Runnable pending = runner.pending;
            if (pending != null) {
               pending.run();
               runner.pending = null;
            }
            return;
         }
         case 7:
            HostWindow.dispatch((HostWindow) target);
            return;
         case 8: {
            PlayerInternals player = (PlayerInternals) target;
            ObservableValue audioSessionId = player.audioSessionId;
            Context context = player.context;
            // An id of -1 from the audio manager is stored as 0.
            int generatedId = AudioManagers.get(context).generateAudioSessionId();
            Integer sessionId = generatedId == -1 ? 0 : generatedId;
            // The value is set here directly; the posted update only notifies through the value's
            // handler, and is posted only while that handler's looper thread is alive.
            audioSessionId.value = sessionId;
            ValueUpdate update = new ValueUpdate(audioSessionId, sessionId, 0);
            LooperHandler handler = (LooperHandler) audioSessionId.handler;
            if (handler.delegate.getLooper().getThread().isAlive()) {
               handler.post(update);
            }
            return;
         }
         case 9: {
            AnalyticsHub analytics = ((PlayerCore) target).analytics;
            // Event 1034 is stamped with the hub's current event time.
            analytics.sendEvent(analytics.currentEventTime(), 1034, new ListenerEvent(3));
            return;
         }
         case 10:
            deliverMessage();
            return;
         case 11: {
            AnalyticsHub analytics = (AnalyticsHub) target;
            // Event 1028 is sent before the listener list is released, so the listeners still
            // receive it.
            analytics.sendEvent(analytics.currentEventTime(), 1028, new ListenerEvent(20));
            analytics.listeners.release();
            return;
         }
         case 12:
            MaterialButton.a((MaterialButton) target);
            return;
         case 13: {
            // A finishing activity is left alone; from SDK 28 recreate is called directly.
            Activity activity = (Activity) target;
            if (!activity.isFinishing()) {
               Handler mainHandler = ActivityRestarter.mainHandler;
               Method relaunchMethod = ActivityRestarter.relaunchMethod;
               int sdk = Build.VERSION.SDK_INT;
               if (sdk >= 28) {
                  activity.recreate();
               } else {
                  // The reflective route needs a relaunch method or an SDK other than 26 and 27,
                  // plus at least one of the stop methods; otherwise the plain recreate below
                  // runs.
                  if ((sdk != 26 && sdk != 27 || relaunchMethod != null)
                        && (ActivityRestarter.stopMethodWithReason != null || ActivityRestarter.stopMethod != null)) {
                     // Relaunch through the activity thread by reflection where it is available.
                     try {
                        Object token = ActivityRestarter.tokenField.get(activity);
                        // Token and activity thread must both be non-null; otherwise control falls
                        // through to the plain recreate below.
                        if (token != null) {
                           Object activityThread = ActivityRestarter.activityThreadField.get(activity);
                           if (activityThread != null) {
                              Application application = activity.getApplication();
                              // Callbacks are registered before relaunching, and the second task
                              // carrying the application and callbacks is posted in finally, so it
                              // is queued even when the relaunch throws.
                              RecreationCallbacks callbacks = new RecreationCallbacks(activity);
                              application.registerActivityLifecycleCallbacks(callbacks);
                              mainHandler.post(new DispatchTask(callbacks, 11, token));
                              boolean legacyRelaunch = sdk == 26 || sdk == 27;
                              try {
                                 if (legacyRelaunch) {
                                    Boolean no = Boolean.FALSE;
                                    // On SDK 26 and 27 the activity thread's relaunch method is
                                    // invoked reflectively with the token and fixed null, zero and
                                    // false arguments; other versions call recreate.
                                    relaunchMethod.invoke(activityThread,
                                          new Object[]{token, null, null, 0, no, null, null, no, no});
                                 } else {
                                    activity.recreate();
                                 }
                              } finally {
                                 mainHandler.post(new DispatchTask(application, 12, callbacks));
                              }
                              // Returning here skips the fallback recreate, so one successful path
                              // recreates the activity once.
                              return;
                           }
                        }
                     } catch (Throwable ignored) {
                     }
                  }
                  // Reached when the reflective route is unavailable or throws, the exception
                  // having been swallowed by the catch above.
                  activity.recreate();
               }
            }
            return;
         }
         case 14: {
            // Steps every scheduled spring motion by one frame, retires finished ones, and posts
            // the frame task again while any motions remain.
            FrameScheduler scheduler = (FrameScheduler) ((FrameScheduler) target).dispatcher.scheduler;
            long frameTime = SystemClock.uptimeMillis();
            ArrayList callbacks = scheduler.callbacks;
            // frameTime stamps the motions, while currentTime decides whether delayed starts are
            // due.
            long currentTime = SystemClock.uptimeMillis();
            // Finished motions are nulled in place rather than removed, so indexes stay valid
            // during this loop; the nulls are swept afterwards.
            for (int i = 0; i < callbacks.size(); i++) {
               SpringMotion motion = (SpringMotion) callbacks.get(i);
               if (motion != null) {
                  SimpleMap delayedStartTimes = scheduler.delayedStartTimes;
                  Long startTime = (Long) delayedStartTimes.get(motion);
                  if (startTime != null) {
                     // A delayed motion is skipped until its start time has passed, then its delay
                     // entry is dropped and it steps this frame. Example: start 1000, now 1000 is
                     // skipped; now 1001 is removed and stepped.
                     if (startTime >= currentTime) {
                        continue;
                     }
                     delayedStartTimes.remove(motion);
                  }
                  long lastFrameTime = motion.lastFrameTime;
                  // A last frame time of 0 marks a first frame, which only records the time and
                  // publishes the current value without stepping.
                  if (lastFrameTime == 0L) {
                     motion.lastFrameTime = frameTime;
                     motion.setValue(motion.value);
                  } else {
                     motion.lastFrameTime = frameTime;
                     float durationScale = SpringMotion.scheduler().durationScale;
                     // Elapsed time is divided by the duration scale, and a scale of 0 uses
                     // 2147483647 instead of dividing by zero. Example: 16 ms elapsed at scale 0.5
                     // gives a 32 ms step.
                     long deltaTime = durationScale == 0.0F
                           ? 2147483647L
                           : (long) ((frameTime - lastFrameTime) / durationScale);
                     boolean endRequested = motion.endRequested;
                     float pendingPosition = motion.pendingPosition;
                     boolean finished;
                     // An end request jumps to the final position, applying any pending position
                     // first, and zeroes the velocity.
                     if (endRequested) {
                        // Float.MAX_VALUE in pendingPosition means no pending target.
                        if (pendingPosition != Float.MAX_VALUE) {
                           motion.spring.finalPosition = pendingPosition;
                           motion.pendingPosition = Float.MAX_VALUE;
                        }
                        motion.value = (float) motion.spring.finalPosition;
                        motion.velocity = 0.0F;
                        motion.endRequested = false;
                        finished = true;
                     } else {
                        Spring spring = motion.spring;
                        float value = motion.value;
                        float velocity = motion.velocity;
                        if (pendingPosition != Float.MAX_VALUE) {
                           // Advance half the step, move the end position, then advance the rest.
                           long halfDelta = deltaTime / 2L;
                           MotionState halfway = spring.advance(value, velocity, halfDelta);
                           Spring updated = motion.spring;
                           updated.finalPosition = motion.pendingPosition;
                           motion.pendingPosition = Float.MAX_VALUE;
                           MotionState state = updated.advance(halfway.value, halfway.velocity, halfDelta);
                           motion.value = state.value;
                           motion.velocity = state.velocity;
                        } else {
                           MotionState state = spring.advance(value, velocity, deltaTime);
                           motion.value = state.value;
                           motion.velocity = state.velocity;
                        }
                        // Keeps the value inside the finite float range.
                        motion.value = Math.max(motion.value, -3.4028235E38F);
                        motion.value = Math.min(motion.value, Float.MAX_VALUE);
                        float clampedValue = motion.value;
                        float currentVelocity = motion.velocity;
                        Spring current = motion.spring;
                        // Finishes only when both speed and distance to the final position are
                        // under the spring's thresholds, then snaps to the final position with
                        // zero velocity; a NaN fails both comparisons and keeps the motion
                        // running.
                        if (!(Math.abs(currentVelocity) < current.velocityThreshold)
                              || !(Math.abs(clampedValue - (float) current.finalPosition) < current.valueThreshold)) {
                           finished = false;
                        } else {
                           motion.value = (float) motion.spring.finalPosition;
                           motion.velocity = 0.0F;
                           finished = true;
                        }
                     }
                     motion.value = Math.min(motion.value, Float.MAX_VALUE);
                     motion.value = Math.max(motion.value, -3.4028235E38F);
                     motion.setValue(motion.value);
                     // Finishing stops the motion, drops its delay entry, nulls its slot and sets
                     // listDirty for the sweep below, and resets its frame time and start flag so
                     // it can start again.
                     if (finished) {
                        ArrayList endListeners = motion.endListeners;
                        motion.running = false;
                        FrameScheduler owner = SpringMotion.scheduler();
                        owner.delayedStartTimes.remove(motion);
                        ArrayList ownerCallbacks = owner.callbacks;
                        int index = ownerCallbacks.indexOf(motion);
                        if (index >= 0) {
                           ownerCallbacks.set(index, null);
                           owner.listDirty = true;
                        }
                        motion.lastFrameTime = 0L;
                        motion.startValueSet = false;
                        for (int j = 0; j < endListeners.size(); j++) {
                           if (endListeners.get(j) != null) {
                              ProgressIndicator indicator = ((HideOnEndListener) endListeners.get(j)).indicator;
                              // Only an indicator whose progress drawable exists at level 10000
                              // reacts.
                              if (indicator.getProgressDrawable() != null
                                    && indicator.getProgressDrawable().getLevel() == 10000) {
                                 HideTask hideTask = indicator.hideTask;
                                 // A hidden indicator only cancels its pending show; a visible one
                                 // hides now if shown at least its minimum time, else after the
                                 // remainder. Example: minimum 500, shown 200, so the hide is
                                 // posted 300 later.
                                 if (indicator.getVisibility() != 0) {
                                    indicator.removeCallbacks(indicator.showTask);
                                 } else {
                                    indicator.removeCallbacks(hideTask);
                                    long shownFor = SystemClock.uptimeMillis() - indicator.showStartTime;
                                    long minShowTime = indicator.minShowTime;
                                    if (shownFor >= minShowTime) {
                                       hideTask.run();
                                    } else {
                                       indicator.postDelayed(hideTask, minShowTime - shownFor);
                                    }
                                 }
                              }
                           }
                        }
                        // Null listener slots are removed backwards so that removal does not shift
                        // entries not yet visited.
                        for (int j = endListeners.size() - 1; j >= 0; j--) {
                           if (endListeners.get(j) == null) {
                              endListeners.remove(j);
                           }
                        }
                     }
                  }
               }
            }
            // Nulls from finished motions are swept only when listDirty is set; with none left on
            // SDK 33 and later the scale watcher is stopped.
            if (scheduler.listDirty) {
               for (int i = callbacks.size() - 1; i >= 0; i--) {
                  if (callbacks.get(i) == null) {
                     callbacks.remove(i);
                  }
               }
               if (callbacks.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                  scheduler.scaleWatcher.stop();
               }
               scheduler.listDirty = false;
            }
            // Posting the scheduler's frame task only while motions remain lets the frame loop
            // stop on its own once the list empties.
            if (callbacks.size() > 0) {
               FrameSource frameSource = scheduler.frameSource;
               TaskRunner frameTask = scheduler.frameTask;
               ((Choreographer) frameSource.choreographer).postFrameCallback(new FrameCallbackAdapter(frameTask));
            }
            return;
         }
         case 15:
            ((ListenerList) target).send(-1, new ListenerCall(25));
            return;
         case 16: {
            RenderWatchdog watchdog = (RenderWatchdog) target;
            // Only when idleTime reaches 300000 is resetPending set on the renderer state and the
            // counter restarted from 0.
            if (watchdog.idleTime >= 300000L) {
               ((RendererState) watchdog.owner.renderer).resetPending = true;
               watchdog.idleTime = 0L;
            }
            return;
         }
         case 17:
            ((CarouselLayoutManager) target).n0();
            return;
         case 18:
            loadEmojiFont();
            return;
         case 19: {
            SessionReference reference = (SessionReference) target;
            // The released flag makes this run once per reference: the session is released with
            // the reference's dispatcher, the reference leaves its manager's list, and later runs
            // do nothing.
            if (!reference.released) {
               Session session = reference.session;
               if (session != null) {
                  session.release(reference.eventDispatcher);
               }
               reference.manager.references.remove(reference);
               reference.released = true;
            }
            return;
         }
         case 20:
            ((SessionHandle) target).release(null);
            return;
         case 21:
            ((Selector) target).invalidate();
            return;
         case 22: {
            ViewTracker tracker = (ViewTracker) target;
            // attached is set and the listener registered before existing views are tracked, and
            // the views are copied first, so tracking iterates over a snapshot.
            tracker.attached = true;
            Object registry = Registry.instance;
            ((RegistryState) ((LazyValue) registry).getValue()).listeners.add((ViewListener) tracker.listener);
            Iterator iterator = Lists.copyOf(((RegistryState) ((LazyValue) registry).getValue()).views).iterator();
            while (iterator.hasNext()) {
               tracker.track((View) iterator.next());
            }
            return;
         }
         case 23: {
            Screen screen = (Screen) target;
            ScreenManager childScreens = screen.childScreens;
            Bundle savedState = screen.savedState;
            // The saved bundle is cleared after restoring child screens, so a later run passes
            // null rather than restoring the same state twice.
            childScreens.stateRegistry.restore(savedState);
            screen.savedState = null;
            return;
         }
         case 24:
            ((PendingJob) target).execute();
            return;
         case 25:
            synchronizeSession();
            return;
         case 26:
            ((UpdateCheck) target).check();
            return;
         case 27:
            ((PlaybackSnapshot) target).update();
            return;
         case 28:
            ((LibraryViewModel) target).submit(LibraryStore.snapshot());
            return;
         default: {
            // Any kind outside 0 to 28 lands here: with no pending entries, notification 4 with a
            // null tag is cancelled and state is reset to 0.
            NotificationTracker tracker = (NotificationTracker) target;
            if (tracker.pending.size() == 0) {
               MusicApplication application = tracker.application;
               new NotificationHelper(application).manager.cancel(null, 4);
               tracker.state = 0;
            }
            return;
         }
      }
   }
}
