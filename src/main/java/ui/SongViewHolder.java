/*
 * Binds one media file to a song row and keeps its controls in step with playback, queue and
 * library settings. The constructor looks up every child view once and wires the click listeners,
 * each tagged with a small integer action code. It also subscribes to three activity-scoped
 * LibraryViewModel settings. `bind` stores `item` and `playlistState`, fills the text and icons
 * synchronously, and schedules tagged `EntityActionRunnable` jobs on the shared thread pools.
 * Results come back through `showSuggestion`, `loadArtwork`, `updateCacheStatus` and
 * `hideSuggestions`; the first and last of these re-post themselves to the main thread when called
 * from a worker. Most other methods read `item` and `playlistState`, so they assume the holder has
 * been bound.
 */
package ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.room.RoomSQLiteQuery;
import app.artwork.Artwork;
import androidx.appcompat.widget.TooltipCompat;
import app.database.GoogleDriveQueueUpdater;
import dao.PlaylistDao;
import app.database.PlaylistFileRow;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.database.QueryCallable;
import app.event.EventTask;
import app.event.MediaHelper;
import androidx.core.content.ContextCompat;
import logging.AppLog;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.fragment.app.FragmentActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import androidx.room.RoomRawQuery;
import events.PlaybackSnapshot;
import requests.RequestContext;
import prefs.AppPreferences;
import tasks.CoverArtTask;
import updates.CacheStatusTask;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * Child view references are final and resolved once; the non-final fields are per-binding state
 * that `bind` and the UI callbacks overwrite as the holder is reused.
 */
public final class SongViewHolder extends BaseItemViewHolder {
    public final TextView titleView;
    public final TextView artistView;
    public final ImageView artistIcon;
    public final TextView albumView;
    public final ImageView albumIcon;
    public final TextView genreView;
    public final TextView playCountView;
    public final ImageView playCountIcon;
    public final TextView publishedView;
    public final TextView durationView;
    // Signifies that file is available in local cache.
    public final ImageView cachedIcon;
    public final ImageView localFileIcon;
    // Shown for files available on YouTube.
    public final ImageView youtubeIcon;
    public final ImageView genreIcon;

    public final ImageView coverArt;
    public final TextView downloadProgressText;
    public final View downloadingIndicator;
    public final View removeFromQueueButton;
    public final View addToQueueButton;
    public final View downloadToCacheButton;
    public final ProgressBar progressBar;
    // Handles click actions on the file and its cover art.
    public final View fileAndCoverView;
    public final View reorderControls;
    public final View moveUpControl;
    public final View moveDownControl;

    public final View suggestionView;
    public final TextView suggestedSongName;
    /** The item the suggestion strip offers; kept after the strip hides, for the add-to-queue task. */
    public MediaFileViewModel suggestedMedia;

    /**
     * Read only by `updateReorderControls`: while true the reorder arrows stay hidden whatever the
     * other conditions say.
     */
    public boolean inPlaybackQueue;
    /**
     * The bound item; `bind` compares a new item against it with `equals` to skip redundant
     * rebinding, and most update methods read it rather than a parameter.
     */
    public MediaFileViewModel item;
    /**
     * Reset to null on every real rebind.
     */
    public MediaFileViewModel previousItem;
    /**
     * The list context the row is shown in; `moveInQueue` and `updateReorderControls` cast it to
     * `PlaylistViewModel`, so those paths require that subtype.
     */
    public LibraryItem playlistState;
    public final RequestContext listener;
    /**
     * Scopes the LibraryViewModel lookup, owns the lifetime of the three LiveData observers,
     * supplies dimension resources and is the host for `runOnUiThreadSafely`.
     */
    public final FragmentActivity lifecycleOwner;
    /**
     * Remembered so that `bind` can reapply the current setting to each newly bound item.
     */
    public boolean showPlayCount;
    // False means the entry cannot be reordered.
    public boolean canReorder;

    /**
     * `showAudioFileInfoUx` false selects the compact carousel layout: the info block is hidden,
     * the row is resized and the cover art itself becomes a click target.
     */
    public SongViewHolder(final FragmentActivity lifecycleOwner, final RequestContext
            listener, View itemView, final boolean showAudioFileInfoUx) {
        super(itemView);
        this.lifecycleOwner = lifecycleOwner;
        this.listener = listener;
        titleView = itemView.findViewById(R.id.file_name);
        artistView = itemView.findViewById(R.id.artist_name);
        artistIcon = itemView.findViewById(R.id.artist_name_icon);
        albumView = itemView.findViewById(R.id.album_name);
        albumIcon = itemView.findViewById(R.id.album_name_icon);
        genreView = itemView.findViewById(R.id.genre);
        publishedView = itemView.findViewById(R.id.published_date);
        genreIcon = itemView.findViewById(R.id.genre_icon);
        playCountView = itemView.findViewById(R.id.play_count);
        playCountIcon = itemView.findViewById(R.id.play_count_icon);
        durationView = itemView.findViewById(R.id.duration);
        cachedIcon = itemView.findViewById(R.id.cached);
        localFileIcon = itemView.findViewById(R.id.local_file);
        youtubeIcon = itemView.findViewById(R.id.youtube_file);

        coverArt = itemView.findViewById(R.id.cover_art);
        downloadProgressText = itemView.findViewById(R.id.download_progress_info_tv);
        downloadingIndicator = itemView.findViewById(R.id.is_downloading_progress_indicator);

        removeFromQueueButton = itemView.findViewById(R.id.remove_file_from_queue_btn);
        addToQueueButton = itemView.findViewById(R.id.add_file_to_queue_btn);
        downloadToCacheButton = itemView.findViewById(R.id.download_to_cache_btn);
        progressBar = itemView.findViewById(R.id.completion_progress_bar);

        fileAndCoverView = itemView.findViewById(R.id.file_and_cover_art_view);

        reorderControls = itemView.findViewById(R.id.reorder_controls);
        // The arrows are searched inside `reorderControls` rather than the whole row, so they must
        // be children of that container in the layout.
        moveUpControl = reorderControls.findViewById(R.id.move_entry_up_control);
        moveDownControl = reorderControls.findViewById(R.id.move_entry_down_control);

        suggestionView = itemView.findViewById(R.id.suggestion_view);
        suggestedSongName = suggestionView.findViewById(R.id.suggested_song_filename);
        final Button addToQueueBtn = suggestionView.findViewById(R.id.add_to_queue_btn);
        final Button dismissSuggestionsBtn = suggestionView.findViewById(R.id.dismiss_btn);

        final Context context = itemView.getContext();

        new ArtistEventSubscriber(this);
        UiUtils.setViewVisibility(itemView.findViewById(R.id.audio_file_info_view),
                showAudioFileInfoUx);
        // Carousel sizing: row width comes from `carousel_photo_width`, and the cover is a square
        // of `carousel_height` on each side. The downloading indicator gets the very same
        // LayoutParams instance, so it overlays the cover exactly.
        if (!showAudioFileInfoUx) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width =
                    lifecycleOwner.getResources().getDimensionPixelSize(R.dimen.carousel_photo_width);
            int songViewWidth =
                    lifecycleOwner.getResources().getDimensionPixelSize(R.dimen.carousel_height);
            FrameLayout.LayoutParams coverArtLayoutParams =
                    new FrameLayout.LayoutParams(songViewWidth, songViewWidth);
            coverArt.setLayoutParams(coverArtLayoutParams);
            downloadingIndicator.setLayoutParams(coverArtLayoutParams);
        }
        // Taps on the row are handled by the explicit listeners below; `setClickable(true)` keeps
        // the row itself able to receive touch events.
        itemView.setClickable(true);

        // A single listener with code 0 is shared, so in carousel mode tapping either the info
        // area or the cover triggers the same action.
        final View.OnClickListener coverArtOnClickListener = new ActionClickListener(this, 0);
        fileAndCoverView.setOnClickListener(coverArtOnClickListener);
        if (!showAudioFileInfoUx) {
            coverArt.setOnClickListener(coverArtOnClickListener);
        }

        fileAndCoverView.setOnLongClickListener(new EntityLongClickListener(this, 2));

        // Codes 1–5 let one `ActionClickListener` class dispatch add-suggestion, dismiss, move up,
        // move down and download-to-cache. The queue buttons use `ViewClickListener`, which also
        // receives the row view.
        addToQueueBtn.setOnClickListener(new ActionClickListener(this, 1));
        dismissSuggestionsBtn.setOnClickListener(new ActionClickListener(this, 2));

        moveUpControl.setOnClickListener(new ActionClickListener(this, 3));
        moveDownControl.setOnClickListener(new ActionClickListener(this, 4));

        addToQueueButton.setOnClickListener(new ViewClickListener(this, itemView, 0));
        removeFromQueueButton.setOnClickListener(new ViewClickListener(this, itemView, 1));
        downloadToCacheButton.setOnClickListener(new ActionClickListener(this, 5));

        TooltipCompat.setTooltipText(localFileIcon, context.getString(R.string.stored_on_sdcard_tip));
        TooltipCompat.setTooltipText(youtubeIcon, context.getString(R.string.availble_on_youtube_tip));
        TooltipCompat.setTooltipText(cachedIcon, context.getString(R.string.cached_and_available_tip));

        // Observe library-wide display settings.
        final LibraryViewModel viewModel =
                new ViewModelProvider(lifecycleOwner).get(LibraryViewModel.class);
        // Each holder adds its own observers, and they are bound to the activity's lifecycle
        // rather than the holder's, so they stay registered until the activity is destroyed.
        viewModel.isShowPlayCountChecked.observe(lifecycleOwner, new LiveDataObserver(this, 0));
        viewModel.searchQuery.observe(lifecycleOwner, new LiveDataObserver(this, 1));
        viewModel.isShowDownloadedOnlyChecked.observe(lifecycleOwner, new LiveDataObserver(this, 2));
    }

    /**
     * Sets visibility of the queue add/remove controls.
     */
    public final void updateQueueControls(MediaFileViewModel item) {
        boolean showRemoveControl = false;
        boolean showAddToQueueControl = false;
        // Checks the bound `this.item` for the podcast test but the `item` argument for queue
        // membership. When both conditions hold, exactly one of add/remove is shown; otherwise
        // both are hidden.
        if (playlistState instanceof PlaylistViewModel && this.item.isPodcastEpisode()) {
            final String queuePlaylistId = "queue";
            showRemoveControl =
                    PlaylistToGoogleDriveFileEntity.containsFileInPlaylist(queuePlaylistId,
                            item);
            showAddToQueueControl = !showRemoveControl;
        }

        UiUtils.setViewVisibility(removeFromQueueButton, showRemoveControl);
        UiUtils.setViewVisibility(addToQueueButton, showAddToQueueControl);
    }

    public final void updateProgress(MediaFileViewModel item, long
            milliseconds_watched, boolean forceUpdate) {
        // Hidden for a null item, zero saved progress, or short-form content; nothing further is
        // updated in those cases.
        if (item == null || item.getProgressTimeMs() == 0 || !item.isLongForm()) {
            UiUtils.setViewVisibility(progressBar, false);
            return;
        }

        // Only refresh once per minute of playback unless forced.
        if ((milliseconds_watched / 1000) % 60 != 0 && !forceUpdate) {
            return;
        }

        UiUtils.setViewVisibility(progressBar, true);
        // Progress is an integer percentage, e.g. 90 000 ms watched of 360 000 ms gives 25; the
        // value passed in is then remembered as `lastProgress`.
        progressBar.setProgress((int) ((milliseconds_watched * 100) / item.getDurationMs()));
        item.lastProgress = milliseconds_watched;
    }

    /**
     * Highlighting starts the suggestion lookup, while un-highlighting hides the strip. With
     * suggestions disabled in preferences, a highlight leaves any visible strip untouched.
     */
    public final void updateControlBackground(boolean should_highlight) {
        UiUtils.setControlBackground(fileAndCoverView, should_highlight);

        if (should_highlight) {
            // The item is captured before the hop to the pool, so the background job works on the
            // item bound at call time even if the holder is rebound meanwhile.
            final MediaFileViewModel currentItem = item;
            if (!AppPreferences.prefs.getBoolean("show_song_suggestions", true)) {
                return;
            }
            ThreadPools.scheduledPool.execute(new EntityActionRunnable(this, currentItem, 0));
            return;
        }
        hideSuggestions();
    }

    public final void showSuggestion(MediaFileViewModel suggestedItem) {
        // Worker callers are redirected: the same item is re-posted under code 1, which calls back
        // into this method on the main thread.
        if (!ThreadPools.isMainThread()) {
            UiUtils.postToMainThread(new EntityActionRunnable(this, suggestedItem, 1));
            return;
        }

        this.suggestedMedia = suggestedItem;
        suggestionView.setVisibility(View.VISIBLE);
        final Context context = suggestionView.getContext();
        // -1 serves as the "not yet resolved" value for both the local and the shared cached
        // color. If the context is null it stays -1, which as an ARGB int is opaque white.
        int highlightColor = -1;
        if (context == null) {
            AppLog.logError(null, "getControlColorHighlight/Context is null (view detached?)");
        } else {
            // The highlight color is resolved once and cached.
            if (UiUtils.controlHighlightColor == -1) {
                UiUtils.controlHighlightColor =
                        UiUtils.resolveThemeAttribute(context, R.attr.colorControlHighlight);
            }
            highlightColor = UiUtils.controlHighlightColor;
        }
        // A transparent fill with a 2 px stroke draws the strip as an outline in the theme's
        // control-highlight color rather than a filled block.
        final MaterialShapeDrawable background = new MaterialShapeDrawable();
        background.setFillColor(ContextCompat.getColorStateList(suggestionView.getContext(), android.R.color.transparent));
        background.setStrokeWidth(2f);
        background.setStrokeColor(ColorStateList.valueOf(highlightColor));
        suggestionView.setBackground(background);
        suggestedSongName.setText(suggestedItem.title);
    }

    /**
     * Moves the current entry by {@code offset} positions within the playlist.
     *
     * @return whether the entry was moved
     */
    public final boolean moveInQueue(int offset) {
        // Loads every row of this playlist ordered by `number_in_queue` through a blocking Room
        // call on the calling thread. It then locates the bound file and swaps its queue number
        // with the row `offset` positions away.
        final PlaylistViewModel playlist = (PlaylistViewModel) this.playlistState;
        final PlaylistDao dao = AppDatabase.instance.playlistDao();
        final String playlistId = playlist.mPlaylistId;
        final SimpleSQLiteQuery query = new SimpleSQLiteQuery("SELECT * FROM GoogleDriveFileEntity INNER JOIN PlaylistToGoogleDriveFileEntity ON GoogleDriveFileEntity.google_drive_file_id = PlaylistToGoogleDriveFileEntity.google_drive_file_id WHERE playlist_id = ? ORDER BY number_in_queue ASC",
                new Object[]{playlistId});
        final RoomRawQuery roomQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
        final String sql = roomQuery.getSql();
        final List<PlaylistFileRow> playlistFiles = (List<PlaylistFileRow>) androidx.room.util.DBUtil.performBlocking(dao.db, true,
                false, new QueryCallable(sql, roomQuery, 3));

        int index = 0;
        // The scan also stops once `index + offset` would leave the list, so an unmatched file or
        // an out-of-range move always ends with an invalid target. Example with 5 rows and offset
        // +1: a match at index 3 targets 4 and swaps; the last row stops at 4, targets 5 and
        // returns false.
        while (index < playlistFiles.size() && index + offset < playlistFiles.size()
                && !TextUtils.equals(playlistFiles.get(index).googleDriveFileId,
                item.fileId)) {
            index++;
        }
        if (index >= 0) {
            final int targetIndex = offset + index;
            if (targetIndex >= 0 && index < playlistFiles.size()
                    && targetIndex < playlistFiles.size()) {
                final PlaylistFileRow source = playlistFiles.get(index);
                final PlaylistFileRow target = playlistFiles.get(targetIndex);
                final PlaylistDao updateDao = AppDatabase.instance.playlistDao();
                // The swap updates both rows.
                if (((Integer) androidx.room.util.DBUtil.performBlocking(updateDao.db, false, true,
                        new GoogleDriveQueueUpdater(target.numberInQueue, source.numberInQueue,
                                source.googleDriveFileId, target.googleDriveFileId,
                                source.playlistId))).intValue() != 2) {
                    return false;
                }
                UiUtils.postToMainThread(new ActionRunnable(this, 2));
                return true;
            }
        }
        return false;
    }

    public final void hideSuggestions() {
        // Same thread hop as `showSuggestion`, using code 3. GONE also releases the strip's space
        // in the row.
        if (!ThreadPools.isMainThread()) {
            UiUtils.postToMainThread(new ActionRunnable(this, 3));
            return;
        }

        suggestionView.setVisibility(View.GONE);
    }

    /**
     * Posts a cache status refresh for the given item to the main thread.
     */
    public final void updateCacheStatus(MediaFileViewModel currentItem, boolean only_show_if_downloading) {
        // The snapshot may be null, in which case the item is never treated as playing. Both the
        // snapshot and the playing flag are captured now and passed along, so the main-thread task
        // uses state from call time.
        PlaybackSnapshot snapshot = MediaHelper.getPlaybackState();
        final boolean isCurrentItem = currentItem.isSameFileAs(snapshot != null ? snapshot.playingItem : null);
        UiUtils.postToMainThread(new CacheStatusTask(SongViewHolder.this,
                currentItem, only_show_if_downloading, isCurrentItem, snapshot, 1));
    }

    /**
     * Pads the formatted time to eight characters, e.g. 185 000 ms → 185 s → "03:05" → "   03:05",
     * and 3 725 000 ms → "1:02:05" → " 1:02:05". Zero or negative durations pass null and the view
     * is hidden.
     */
    public final void setDuration(long durationInMs) {
        String duration = null;
        if (durationInMs > 0) {
            duration = DateUtils.formatElapsedTime(durationInMs / 1000);
            // Left-pad to eight characters.
            if (duration.length() < 8) {
                StringBuilder sb = new StringBuilder();
                sb.append(" ".repeat(8 - duration.length()));
                sb.append(duration);
                duration = sb.toString();
            }
        }
        UiUtils.setTextOrHide(durationView, duration);
    }

    @Override
    public final void bind(DriveItem itemIn, final LibraryItem playlistState) {

        MediaFileViewModel item = (MediaFileViewModel) itemIn;

        // Skips all work, including background jobs, when both the item and the playlist context
        // match the current binding, so repeated binds of an unchanged row are cheap.
        if (item.equals(this.item) && playlistState.isSameFile(this.playlistState)) {
            return;
        }

        this.item = item;
        previousItem = null;

        this.playlistState = playlistState;

        final String title = item.title;
        // For radio items the raw album is used as the channel name and the web URI fills the
        // artist line; other items use album/artist with empty-string fallbacks.
        final String sourceChannelName = (item.isRadio() ? item.album : item.getAlbumOrEmpty());
        final String providerIdentifer = (item.isRadio() ? String.valueOf(item.getWebFileUri()) : item.getArtistOrEmpty());
        final String genre = item.genre;

        titleView.setText(title);

        // genreIcon is VISIBLE when a genre exists, and GONE otherwise.
        if (TextUtils.isEmpty(genre)) {
            genreIcon.setVisibility(View.GONE);
        } else {
            genreIcon.setVisibility(View.VISIBLE);
        }

        final boolean showPublishDate = item.isPodcastEpisode() && item.getPublishDateText() != null;
        UiUtils.setViewVisibility(publishedView, showPublishDate);
        if (showPublishDate) {
            publishedView.setText(publishedView.getContext().getString(
                    R.string.published_at_msg, item.getPublishDateText()));
        }

        setDuration(item.getDurationMs());

        ScheduledThreadPoolExecutor pool = ThreadPools.scheduledPool;
        // Code 2 is queued immediately, before the icons below are reset, while codes 3 and 4 run
        // 100 ms later on different pools.
        pool.execute(new EntityActionRunnable(this, item, 2));

        TooltipCompat.setTooltipText(coverArt, title);

        UiUtils.setTextOrHide(artistView, providerIdentifer);
        UiUtils.setViewVisibility(artistIcon, !TextUtils.isEmpty(providerIdentifer));

        // The album line is hidden when empty or identical to the artist line, e.g. artist "X" and
        // album "X" show only once.
        final boolean showAlbum =
                !TextUtils.isEmpty(sourceChannelName) && !TextUtils.equals(sourceChannelName, providerIdentifer);
        if (showAlbum) {
            UiUtils.setTextOrHide(albumView, sourceChannelName);
        } else {
            UiUtils.setViewVisibility(albumView, false);
        }

        UiUtils.setViewVisibility(albumIcon, showAlbum);
        UiUtils.setTextOrHide(genreView, genre);
        setShowPlayCount(showPlayCount);

        // Reset the state of icons every time the song view is bound.
        coverArt.setVisibility(View.INVISIBLE);
        cachedIcon.setVisibility(View.GONE);
        localFileIcon.setVisibility(View.GONE);
        youtubeIcon.setVisibility(View.GONE);

        // Clears any highlight from the previous binding and, through the false branch, hides a
        // leftover suggestion strip.
        updateControlBackground(false);

        // Forced, so the once-a-minute throttle in `updateProgress` does not suppress the initial
        // bar.
        updateProgress(item, item.getProgressTimeMs(), true);

        pool.schedule(new EntityActionRunnable(this, item, 3), 100, TimeUnit.MILLISECONDS);
        ThreadPools.cpuPool.schedule(new EntityActionRunnable(this, item, 4), 100,
                TimeUnit.MILLISECONDS);
    }

    public final void updateReorderControls() {
        final LibraryItem state = this.playlistState;
        // Arrows show only when reordering is allowed, the row is outside the playback queue, the
        // state reports downloaded, and the downloaded-only filter is off. Showing them requires
        // `playlistState` to be a `PlaylistViewModel`, because of the cast.
        boolean isArbitrarilyReordered = state != null &&
                state.isDownloaded();

        final boolean showReorderControls = canReorder && !inPlaybackQueue && isArbitrarilyReordered &&
                !AppPreferences.prefs.getBoolean("show_downloaded_files_only", false);
        UiUtils.setViewVisibility(reorderControls, showReorderControls);
        if (isArbitrarilyReordered && showReorderControls) {
            final PlaylistViewModel playlist = (PlaylistViewModel) playlistState;
            // DB call.
            ThreadPools.scheduledPool.execute(new EventTask(this, 21, playlist));
        }
    }

    public final void loadArtwork(Artwork bitmap) {

        MediaFileViewModel item = this.item;

        // Fall back to content type icon if no image is available.
        int imageResourceId = R.drawable.ic_library_music;
        if (item.isRadio()) {
            imageResourceId = R.drawable.ic_baseline_radio;
        } else if (item.isPodcastEpisode()) {
            imageResourceId = R.drawable.baseline_podcasts_24;
        }

        String title = this.item.title;

        UiUtils.runOnUiThreadSafely(lifecycleOwner, new CoverArtTask(this,
                bitmap, imageResourceId, 8));

        // Checked after the task is queued: a downloading item has its cover hidden right away.
        if (this.item.isDownloading()) {
            UiUtils.setViewVisibility(coverArt, false);
        }
    }

    public final void setShowPlayCount(boolean showPlayCount) {
        this.showPlayCount = showPlayCount;
        final Context context = playCountView.getContext();
        // Item is null until the holder is first bound.
        final String playCount = item == null || item.frequency <= 2 || !showPlayCount ? null : context.getString(R.string.play_count_msg, item.frequency);
        UiUtils.setTextOrHide(playCountView, playCount);
        final boolean showPlayCountIcon = !TextUtils.isEmpty(playCount);
        UiUtils.setViewVisibility(playCountIcon, showPlayCountIcon);
    }
}
