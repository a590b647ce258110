package events;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Progress of a download into the cache: downloaded of total bytes, or a percentage when total is
 * 100. The last event of a download that stopped before its end is marked forced, so the views
 * showing progress are hidden anyway.
 */
public final class DownloadProgressEvent {
    public final MediaFileViewModel item;
    public final long downloaded;
    /** The same value as downloaded. */
    public final long current;
    public final long total;
    public final boolean forced;
    /** The same value as forced. */
    public final boolean finished;
    /** When the download started (System.currentTimeMillis()), or -1 when unknown. */
    public final long startTime;

    public DownloadProgressEvent(MediaFileViewModel item, long downloaded, long total, boolean forced,
                                 long startTime) {
        this.item = item;
        this.downloaded = downloaded;
        this.current = downloaded;
        this.total = total;
        this.forced = forced;
        this.finished = forced;
        this.startTime = startTime;
    }
}
