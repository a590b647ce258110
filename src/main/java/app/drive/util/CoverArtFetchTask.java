/*
 * Loads cover art for one media item on the shared pools and tries again after an iTunes
 * rate-limit error. Mode 1 calls loadArtwork directly. Every other mode only hands a new mode-1
 * task to the io pool. When a mode-1 fetch gets TooManyiTunesApiRequestException, it schedules a
 * mode-2 task on the scheduled pool for the time left until retryAfter. That task then puts the
 * real fetch back on the io pool.
 */
package app.drive.util;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import logging.AppLog;
import net.renvetix.androidmusicplayer.network.TooManyiTunesApiRequestException;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Task to fetch cover art. When the iTunes API rejects the request, the fetch is
 * scheduled again for when the retry time has passed.
 */
public final class CoverArtFetchTask implements Runnable {
    /**
     * Picks the branch in run. Only 1 fetches on the current thread; 0, 2 and any other value
     * forward a mode-1 task to ioPool.
     */
    public final int mode; // 0 and 2 = hand off to the io pool, 1 = fetch
    public final MediaFileViewModel item;
    public final Context context;

    public CoverArtFetchTask(Context context, MediaFileViewModel item) {
        this.mode = 1;
        this.item = item;
        this.context = context;
    }

    public CoverArtFetchTask(Context context, MediaFileViewModel item, int mode) {
        this.mode = mode;
        this.context = context;
        this.item = item;
    }

    @Override
    public void run() {
        int mode = this.mode;
        MediaFileViewModel item = this.item;
        Context context = this.context;
        switch (mode) {
            case 0:
                ThreadPools.ioPool.execute(new CoverArtFetchTask(context, item));
                break;
            case 1:
                try {
                    item.loadArtwork(context, true, false);
                } catch (IOException e) {
                    AppLog.log(5, "Failed to fetch cover art for %s", e, new Object[]{item.fileName});
                } catch (TooManyiTunesApiRequestException e) {
                    // Retry after some time.
                    long duration = e.retryAfter - System.currentTimeMillis();
                    // If retryAfter has already passed, the difference is negative (for example
                    // -1500 ms), so it is clamped to 0 and the retry is scheduled with no delay.
                    if (duration < 0) {
                        duration = 0;
                    }
                    // Mode 2 rather than 1, so the delayed task only forwards to ioPool and the
                    // network fetch never runs on a scheduled-pool thread.
                    ThreadPools.scheduledPool.schedule(new CoverArtFetchTask(context, item, 2), duration, TimeUnit.MILLISECONDS);
                }
                break;
            default:
                ThreadPools.ioPool.execute(new CoverArtFetchTask(context, item));
                break;
        }
    }
}
