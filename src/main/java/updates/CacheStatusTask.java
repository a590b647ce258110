package updates;

import app.drive.util.UiUtils;
import events.PlaybackSnapshot;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import ui.SongViewHolder;

/**
 * Main-thread part of SongViewHolder.updateCacheStatus: the source icons (local file, YouTube,
 * cached) and the highlight of the row that is playing. Skipped when the holder was rebound to
 * another item in the meantime. kind 1 is the media file row.
 */
public final class CacheStatusTask implements Runnable {
    public final SongViewHolder holder;
    public final MediaFileViewModel item;
    public final boolean cached;
    public final boolean isCurrentItem;
    public final PlaybackSnapshot snapshot;
    public final int kind;

    public CacheStatusTask(SongViewHolder holder, MediaFileViewModel item, boolean cached, boolean isCurrentItem, PlaybackSnapshot snapshot, int kind) {
        this.holder = holder;
        this.item = item;
        this.cached = cached;
        this.isCurrentItem = isCurrentItem;
        this.snapshot = snapshot;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (holder.item != item) {
            return;
        }
        boolean isLocal = item.isLocalFile();
        boolean isYouTube = item.isYouTube();
        UiUtils.setViewVisibility(holder.localFileIcon, isLocal);
        UiUtils.setViewVisibility(holder.youtubeIcon, isYouTube);
        UiUtils.setViewVisibility(holder.cachedIcon, cached && !isLocal && !isYouTube);
        holder.updateControlBackground(isCurrentItem);
        if (isCurrentItem && snapshot != null) {
            holder.updateProgress(item, snapshot.positionMs, false);
        }
    }
}
