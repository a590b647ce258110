/*
 * Keeps one song list row in step with bus events for its file: download progress, playback
 * snapshots, file changes and deletions. The row is held only through a weak reference, and each
 * handler first resolves it; once the row has been collected, the handler unregisters this
 * subscriber instead of acting. Download and playback handlers run on the main thread and change
 * views directly. Change events arrive on a background thread, and deletions are passed to a CPU
 * pool task.
 */
package ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import events.ArtistChangeEvent;
import events.ArtistDeletedEvent;
import events.DownloadProgressEvent;
import events.PlaybackSnapshot;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import app.event.EventTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to download, playback and file events to update an item view.
 * Unregisters itself once the view is gone.
 */
public final class ArtistEventSubscriber {
    /**
     * Each handler casts this back to SongViewHolder; a cleared reference is the signal to
     * unregister from the bus.
     */
    public final WeakReference fragmentRef;

    public ArtistEventSubscriber(SongViewHolder fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
        // Registration happens at construction, so events can reach the handlers as soon as the
        // constructor returns.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void
    onMessageEvent(DownloadProgressEvent downloadProgressEvent) {
        SongViewHolder fragment = (SongViewHolder) fragmentRef.get();
        if (fragment != null) {
            View downloadingIndicator = fragment.downloadingIndicator;
            ImageView coverArt = fragment.coverArt;
            TextView downloadProgressText = fragment.downloadProgressText;
            // Progress for any other file, or for a row with no item bound, is ignored.
            if (fragment.item == null ||
                    !fragment.item.isSameFileAs(downloadProgressEvent.item)) {
                return;
            }

            long max = downloadProgressEvent.total;
            long progress = downloadProgressEvent.downloaded;

            // A zero total with zero downloaded also counts as finished here.
            if (progress == max) {
                // Handle the finished download after a short delay.
                ThreadPools.scheduledPool.schedule(
                        new ActionRunnable(fragment, 0),
                        100,
                        TimeUnit.MILLISECONDS);
            }

            // On completion or a forced event, the progress views are hidden and the cover art
            // restored, and no text is computed.
            if (progress == max || downloadProgressEvent.forced) {
                UiUtils.setViewVisibility(downloadProgressText, false /* show */);
                UiUtils.setViewVisibility(downloadingIndicator, false /* show */);

                UiUtils.setViewVisibility(coverArt, true /* show */);
                return;
            }

            UiUtils.setViewVisibility(coverArt, false /* show */);
            UiUtils.setViewVisibility(downloadingIndicator, true /* show */);

            String text = null;
            // A non-positive total leaves text null, which hides the progress text while the
            // indicator stays shown.
            if (max > 0) {
                Context context = downloadProgressText.getContext();
                if (max == 100) {
                    // A total of 100 means the progress is already a percentage.
                    text = context.getString(R.string.downloading_file_pct_msg, progress);
                } else {
                    String downloadedStr = Formatter.formatFileSize(context, progress);
                    String maxStr = Formatter.formatFileSize(context, max);
                    // Integer division truncates: 999 of 1000 bytes gives 99 percent.
                    long percent = (progress * 100) / max;

                    String timeRemainingStr = null;
                    long startTimeMs = downloadProgressEvent.startTime;
                    long currentTimeMs = System.currentTimeMillis();

                    // This also makes progress positive, so the estimate below never divides by
                    // zero. Example: 250 of 1000 bytes after 5000 ms gives an expected total of
                    // 5000 * 1000 / 250 = 20000 ms and 15000 ms remaining.
                    if (progress * 100 >= max) { // at least 1% done.
                        long timeTakenMs = (currentTimeMs - startTimeMs);
                        long expectedTotalTimeMs = (timeTakenMs * max) / progress;
                        long timeRemainingMs = expectedTotalTimeMs - timeTakenMs;

                        int minute = 60 /* s */ * 1000;
                        int hour = 60 /* m */ * minute;
                        // An estimate of an hour or more shows no time at all, only sizes and
                        // percent.
                        if (timeRemainingMs < hour) {
                            int timeRemainingS = (int) (timeRemainingMs / 1000);
                            // Under one second remaining (0 after truncation) also shows no time.
                            if (timeRemainingS > 0) {
                                int minutes = timeRemainingS / 60;
                                int seconds = timeRemainingS % 60;

                                // Show a single number.
                                if (minutes > 0) {
                                    // Rounds to the nearest minute: 150 s is 2 min 30 s and shows
                                    // 3 minutes, while 89 s is 1 min 29 s and shows 1 minute.
                                    if (seconds >= 30) {
                                        minutes += 1;
                                        seconds = 0;
                                    }
                                    timeRemainingStr = context.getString(R.string.time_remaining_minutes, minutes);
                                } else {
                                    timeRemainingStr = context.getString(R.string.time_remaining_seconds, seconds);
                                }
                            }
                        }
                    }

                    // Falls back to the plain message whenever no time estimate was produced.
                    if (timeRemainingStr == null) {
                        text = context.getString(R.string.downloading_file_msg, downloadedStr, maxStr, percent);
                    } else {
                        text = context.getString(R.string.downloading_file_msg_with_time_reamining, downloadedStr, maxStr, percent, timeRemainingStr);
                    }
                }
            }

            downloadProgressText.setText(text);
            UiUtils.setViewVisibility(downloadProgressText, !TextUtils.isEmpty(text) /* show */);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void
    onMessageEvent(PlaybackSnapshot currentlyPlayingChangeEvent) {
        SongViewHolder fragment = (SongViewHolder) fragmentRef.get();
        if (fragment != null) {
            TextView titleView = fragment.titleView;

            boolean selected;
            MediaFileViewModel item = fragment.item;
            if (item == null) {
                return;
            }

            // Only the row whose file matches the snapshot item is treated as selected; every
            // other row gets the unselected state.
            selected = item.isSameFileAs(currentlyPlayingChangeEvent.item);
            // Cases are the ordinals of the playback change kind.
            switch (currentlyPlayingChangeEvent.change.ordinal()) {
                // These kinds refresh the control background but always clear the title selection,
                // even for the matching row.
                case 2:
                case 4:
                case 5:
                    // Fall-through
                    fragment.updateControlBackground(selected);
                    titleView.setSelected(false);
                    break;

                // These kinds mark the matching row's title as selected and copy the snapshot
                // duration onto it.
                case 0:
                case 3:
                case 6:
                    // Fall-through
                    fragment.updateControlBackground(selected);
                    titleView.setSelected(selected);
                    if (selected) {
                        fragment.setDuration(currentlyPlayingChangeEvent.duration);
                    }
                    break;

                // Progress updates touch only the matching row, leaving the background and title
                // alone.
                case 1:
                    if (selected) {
                        fragment.updateProgress(currentlyPlayingChangeEvent.item,
                                currentlyPlayingChangeEvent.progressMs, false);
                    }
                    break;
            }
            // This runs for every snapshot kind, including ordinals not listed above; the reorder
            // controls are refreshed only when the queue key actually changes.
            if (fragment.inPlaybackQueue != currentlyPlayingChangeEvent.getQueueKey()) {
                fragment.inPlaybackQueue = currentlyPlayingChangeEvent.getQueueKey();
                fragment.updateReorderControls();
            }
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ASYNC delivery means this runs off the main thread, on the bus's background executor.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void
    onMessageEvent(ArtistChangeEvent artistChangeEvent) {
        SongViewHolder fragment = (SongViewHolder) fragmentRef.get();
        if (fragment != null) {
            // The comparison is made from the event's file, so a row with no item is passed to
            // isSameFileAs rather than skipped first.
            if (artistChangeEvent.changed.isSameFileAs(fragment.item)) {
                fragment.updateCacheStatus(fragment.item, false);
            }
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void
    onMessageEvent(ArtistDeletedEvent artistDeletedEvent) {
        SongViewHolder fragment = (SongViewHolder) fragmentRef.get();
        if (fragment != null) {
            // Matching uses isSameFile against the event's file field, unlike the other handlers.
            if (fragment.item == null || !fragment.item.isSameFile(artistDeletedEvent.file)) {
                return;
            }

            ThreadPools.cpuPool.execute(
                    new EventTask(
                            fragment,
                            20,
                            artistDeletedEvent));
        } else {
            EventBus.getDefault().unregister(this);
        }
    }
}
