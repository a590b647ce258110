/*
 * Translates source and session events from one child source into indices and ids shifted by that
 * source's window offset and tagged with its uid, then re-posts them on the registry's event
 * handler. Every callback first calls resolveMediaPeriodId. A null result drops the event;
 * otherwise a task carrying the resolved pair and the event arguments is posted, so listeners run
 * on that handler's thread rather than on the caller's.
 */
package app.player.internal;

import android.util.Pair;

import java.io.IOException;

import drm.SessionEventListener;
import events.EventData;
import mediadata.LoadData;
import mediasource.LoadInfo;
import mediasource.PeriodId;
import mediasource.SourceEventListener;
import androidx.media3.common.util.HandlerWrapper;
import util.PairIntTask;
import util.PairObjectTask;

public final class MediaEventRelay implements SourceEventListener, SessionEventListener {
    public final SourceRegistry eventDispatcher;
    public final MediaSourceInfo mediaSourceInfo;

    public MediaEventRelay(SourceRegistry eventDispatcher, MediaSourceInfo mediaSourceInfo) {
        this.eventDispatcher = eventDispatcher;
        this.mediaSourceInfo = mediaSourceInfo;
    }

    /**
     * Returns Pair(offset window index, resolved period id), or null when a non-null periodId
     * matches no id recorded for this source. A null periodId is not a miss: the pair is returned
     * with a null second element. Example: windowIndex 2 with mediaSourceInfo.windowIndex 3 gives
     * a first element of 5.
     */
    public final Pair resolveMediaPeriodId(int windowIndex, PeriodId periodId) {
        PeriodId resolvedId;
        MediaSourceInfo mediaSourceInfo = this.mediaSourceInfo;
        // With a null periodId the search is skipped entirely.
        if (periodId != null) {
            int i = 0;
            // Matching compares only sequence numbers, and the first match wins.
            while (true) {
                if (i >= mediaSourceInfo.mediaPeriodIds.size()) {
                    resolvedId = null;
                    break;
                } else if (((PeriodId) mediaSourceInfo.mediaPeriodIds.get(i)).sequence == periodId.sequence) {
                    int defaultIndex = PlaylistInfo.defaultIndex;
                    // Keeps the incoming id but replaces its uid with Pair(source uid, original
                    // uid), so ids from different sources stay distinct even when their own uids
                    // are equal.
                    resolvedId = periodId.withUid(Pair.create(mediaSourceInfo.uid, periodId.uid));
                    break;
                } else {
                    i++;
                }
            }
            if (resolvedId == null) {
                return null;
            }
        } else {
            resolvedId = null;
        }
        return Pair.create(Integer.valueOf(windowIndex + mediaSourceInfo.windowIndex), resolvedId);
    }

    @Override
    public void onSessionAcquired(int windowIndex, PeriodId periodId, int state) {
        Pair resolveMediaPeriodId = resolveMediaPeriodId(windowIndex, periodId);
        // The event is dropped silently when the period id is unknown; otherwise the state int
        // travels with the pair in a PairIntTask.
        if (resolveMediaPeriodId != null) {
            ((HandlerWrapper) this.eventDispatcher.eventHandler).post(new PairIntTask(this, resolveMediaPeriodId, state, 3));
        }
    }

    @Override
    public void onSessionError(int windowIndex, PeriodId periodId, Exception error) {
        Pair resolveMediaPeriodId = resolveMediaPeriodId(windowIndex, periodId);
        // The error is carried by a PairObjectTask with code 5; onSessionData reuses that class
        // with code 4.
        if (resolveMediaPeriodId != null) {
            ((HandlerWrapper) this.eventDispatcher.eventHandler).post(new PairObjectTask(
                 this,
                 resolveMediaPeriodId,
                 error,
                 5));
        }
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, PeriodId periodId, LoadData loadData) {
        Pair resolveMediaPeriodId = resolveMediaPeriodId(windowIndex, periodId);
        // Shares LoadDataTask with onFormatChanged, told apart by code 1 here and code 0 there.
        if (resolveMediaPeriodId != null) {
            ((HandlerWrapper) this.eventDispatcher.eventHandler).post(new LoadDataTask(
                 this,
                 resolveMediaPeriodId,
                 loadData,
                 1));
        }
    }

    @Override
    public void onLoadStarted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData, int attempt) {
        Pair resolveMediaPeriodId = resolveMediaPeriodId(windowIndex, periodId);
        // The attempt count is passed through unchanged in LoadStartTask.
        if (resolveMediaPeriodId != null) {
            ((HandlerWrapper) this.eventDispatcher.eventHandler).post(new LoadStartTask(
                 this,
                 resolveMediaPeriodId,
                 loadInfo,
                 loadData,
                 attempt));
        }
    }

    @Override
    public void onSessionData(int windowIndex, PeriodId periodId, EventData eventData) {
        Pair resolveMediaPeriodId = resolveMediaPeriodId(windowIndex, periodId);
        if (resolveMediaPeriodId != null) {
            ((HandlerWrapper) this.eventDispatcher.eventHandler).post(new PairObjectTask(
                 this,
                 resolveMediaPeriodId,
                 eventData,
                 4));
        }
    }

    @Override
    public void onSessionRestored(int windowIndex, PeriodId periodId) {
        Pair resolveMediaPeriodId = resolveMediaPeriodId(windowIndex, periodId);
        // PairTask carries only the resolved pair, with code 1 here versus 0 in onSessionLoaded.
        if (resolveMediaPeriodId != null) {
            ((HandlerWrapper) this.eventDispatcher.eventHandler).post(new PairTask(
                 this,
                 resolveMediaPeriodId, 1));
        }
    }

    @Override
    public void onSessionLoaded(int windowIndex, PeriodId periodId) {
        Pair resolveMediaPeriodId = resolveMediaPeriodId(windowIndex, periodId);
        if (resolveMediaPeriodId != null) {
            ((HandlerWrapper) this.eventDispatcher.eventHandler).post(new PairTask(
                 this,
                 resolveMediaPeriodId, 0));
        }
    }

    @Override
    public void onLoadCompleted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData) {
        Pair resolveMediaPeriodId = resolveMediaPeriodId(windowIndex, periodId);
        // Completed and canceled loads both post a LoadInfoTask, with code 0 here and code 1 in
        // onLoadCanceled.
        if (resolveMediaPeriodId != null) {
            ((HandlerWrapper) this.eventDispatcher.eventHandler).post(new LoadInfoTask(
                 this,
                 resolveMediaPeriodId,
                 loadInfo,
                 loadData, 0));
        }
    }

    @Override
    public void onLoadError(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData, IOException error, boolean errorFlag) {
        Pair resolveMediaPeriodId = resolveMediaPeriodId(windowIndex, periodId);
        // The kind-0 run of PageUpdateTask forwards the resolved index and id, the load info,
        // data, error and flag to the registry's analytics collector through onLoadError.
        if (resolveMediaPeriodId != null) {
            ((HandlerWrapper) this.eventDispatcher.eventHandler).
                    post(new PageUpdateTask(
                            this,
                            resolveMediaPeriodId,
                            loadInfo,
                            loadData,
                            error,
                            errorFlag
                    ));
        }
    }

    @Override
    public void onLoadCanceled(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData) {
        Pair resolveMediaPeriodId = resolveMediaPeriodId(windowIndex, periodId);
        // Same LoadInfoTask as onLoadCompleted, with code 1.
        if (resolveMediaPeriodId != null) {
            ((HandlerWrapper) this.eventDispatcher.eventHandler).post(new LoadInfoTask(
                 this,
                 resolveMediaPeriodId,
                 loadInfo,
                 loadData, 1));
        }
    }

    @Override
    public void onFormatChanged(int windowIndex, PeriodId periodId, LoadData loadData) {
        Pair resolveMediaPeriodId = resolveMediaPeriodId(windowIndex, periodId);
        if (resolveMediaPeriodId != null) {
            ((HandlerWrapper) this.eventDispatcher.eventHandler).post(new LoadDataTask(
                 this,
                 resolveMediaPeriodId,
                 loadData, 0));
        }
    }
}
