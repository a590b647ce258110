package tasks;

import app.drive.util.UiUtils;
import ui.SongViewHolder;

/**
 * Posted to the main thread when a song row is bound: shows the row's downloading indicator while
 * its file is being downloaded and hides it otherwise, together with any progress text left from
 * the item the reused row showed before. While downloading, the text is filled in by the
 * DownloadProgressEvent subscriber. kind is the code the row passes (4); it selects no other
 * action.
 */
public final class ToggleProgressTask implements Runnable {
    public final SongViewHolder holder;
    public final boolean downloading;
    public final int kind;

    public ToggleProgressTask(SongViewHolder holder, boolean downloading, int kind) {
        this.holder = holder;
        this.downloading = downloading;
        this.kind = kind;
    }

    @Override
    public final void run() {
        UiUtils.setViewVisibility(holder.downloadingIndicator, downloading);
        if (!downloading) {
            UiUtils.setViewVisibility(holder.downloadProgressText, false);
        }
    }
}
