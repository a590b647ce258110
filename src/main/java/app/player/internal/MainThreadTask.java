/*
 * Packs a kind, a target and an int into one Runnable, so a single class can carry many different
 * callbacks; run casts the target according to kind and hands it the index. The first constructor
 * fixes kind 0 for a PlaybackEngine, while the second takes any kind. Every kind above 5 or below
 * 0 reaches the audio focus branch.
 */
package app.player.internal;

import android.os.Looper;
import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

import analytics.AnalyticsEvent;
import analytics.EventCollector;
import audio.FocusRequestHolder;
import base.Checks;
import base.DeferredTask;
import callback.StateCallback;
import collection.IndexedMap;
import mediasession.ConnectionManager;
import mediasession.ConnectionTask;
import mediabrowser.MediaSessionHolder;
import app.playback3.AudioPlayer;
import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.common.util.Util;
import util.PendingState;
import widget.IndexCallback;

/**
 * Runs one of several index-based actions on a target, selected by kind.
 */
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int index;

    public MainThreadTask(PlaybackEngine rendererHolder, int index, boolean enabled) {
        this.kind = 0;
        this.target = rendererHolder;
        this.index = index;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int index = this.index;

        boolean train = false;
        Object target = this.target;
        switch(kind) {
            case 0:
                PlaybackEngine rendererHolder = (PlaybackEngine) target;

                EventCollector collector = rendererHolder.analytics;
                // Reading the renderer at index makes an out-of-range index throw before the event
                // is sent.
                int rendererKind = ((BaseRenderer) rendererHolder.renderers[index].renderer).kind;

                // The event is stamped with a time that the collector generates itself.
                collector.sendEvent(collector.generateEventTime(), 1033, new AnalyticsEvent(1));
                return;

            case 1:
                StateHolder holder = ((StateCallback) target).holder;
                String label = Util.DEVICE;
                PendingState pendingState = holder.owner.pendingState;
                StateUpdate update = new StateUpdate(index, 2);
                // This must run on the looper of the pending-state handler; on any other thread
                // checkState receives false.
                Checks.checkState(Looper.myLooper() == ((HandlerWrapper) pendingState.handler).handler.getLooper() ? true : train);
                // The pending count is raised before the deferred StateUpdate is enqueued and
                // before the value is set to index.
                pendingState.pendingUpdates++;
                pendingState.enqueue(new DeferredTask(pendingState, 3, update));
                Integer current = (Integer) pendingState.value;
                pendingState.update(index);

                return;

            case 2:
               ((IndexCallback) target)
                        .onIndex(index);
                return;

            case 3:
                ConnectionManager manager = (ConnectionManager) target;

                IndexedMap pending = manager.pendingTasks;
                pending.remove(index);
                manager.pendingIds.delete(index);

                MediaSessionHolder session = manager.session;
                // A ConnectionTask of kind 1 is scheduled 500 ms later only when a session exists,
                // its info.level is below 5, and this removal emptied the pending map. A null
                // session schedules nothing.
                if (session != null && session.info.level < 5) {
                    if (pending.isEmpty()) {
                        manager.handler.postDelayed(new ConnectionTask(manager, 1), 500L);
                    }
                }
                return;

            case 4:
                AudioPlayer audioPlayer = (AudioPlayer) target;
                audioPlayer.seekBy(index);
                return;

            case 5:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;

                Reference reference = sideSheetBehavior.p;
                // The child view is held by a reference that may be null or cleared, and in either
                // case nothing is done.
                View child = reference != null ? (View) reference.get() : null;
                if (child != null) {
                    sideSheetBehavior.z(index, child, train);
                }

                    return;

            // Any kind not matched above, including negative ones, lands here and passes index to
            // the listener as the focus change value.
            default:
                FocusRequestHolder focusHolder = (FocusRequestHolder) target;

                focusHolder.listener.onAudioFocusChange(index);
                return;
        }
    }

    public MainThreadTask(int index, int switchingPlan, Object plan) {
        this.kind = switchingPlan;
        this.target = plan;
        this.index = index;
    }
}
