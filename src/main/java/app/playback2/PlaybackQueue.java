package app.playback2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import app.database.PlaylistToGoogleDriveFileEntity;
import app.event.MediaHelper;
import logging.AppLog;
import app.core2.Logger2;
import app.playback.DownloadRequestEvent;
import app.playback.PlayRequestEvent;
import events.PlayNextSongEvent;
import events.PlayPreviousSongEvent;
import events.PlaybackEvent;
import events.PlaybackSnapshot;
import prefs.AppPreferences;
import media.cache.AudioCacheManager;

/**
 * Holds the tracks of the current folder or playlist. Picks the next, previous or prefetch track
 * from them according to the repeat mode.
 */
public final class PlaybackQueue {

    public static PlaybackQueue instance = null;

    // Id of the folder or playlist whose files are queued
    public final AtomicReference<String> currentFolder;
    // The in-memory holder of current list of files that are playing or about to play
    public final ArrayList<MediaFileViewModel> mediaList;
    // Shuffled list used in shuffle mode [we recreate this only if size changes because of item removal/add in the playlist]
    public final ArrayList<MediaFileViewModel> shuffledList;
    // For guarding access to mediaList across threads
    public final ReentrantReadWriteLock lock;

    /**
     * Epoch milliseconds before which no new prefetch starts. Guarded by prefetchLock.
     */
    public long nextPrefetchTime;
    public final Object prefetchLock;

    /**
     * Registers itself with EventBus at construction, so every instance receives playback events.
     */
    public PlaybackQueue() {
        currentFolder = new AtomicReference<>();
        mediaList = new ArrayList<>();
        shuffledList = new ArrayList<>();
        lock = new ReentrantReadWriteLock();
        prefetchLock = new Object();
        // Register with event bus
        EventBus.getDefault().register(this);
    }

    /**
     * YouTube tracks, and radio tracks missing from the database, are posted as given. Other
     * tracks are re-read from the database and skipped if their row is gone.
     */
    public static void playMedia(MediaFileViewModel track) {
        String title = track.fileName;
        String id = track.fileId;
        if (track.isYouTube()) {
            EventBus.getDefault().post(new PlayRequestEvent(track, 1));
            return;
        }
        GoogleDriveFileEntity track2 =
            AppDatabase.instance.googleDriveFileDao().findByFileId(id);
        if (track2 == null) {
            if (track.isRadio()) {
                // Playing an Online Radio
                EventBus.getDefault().post(new PlayRequestEvent(track, 1));
                return;
            }
            AppLog.warn("playMedia/Cannot play, file no longer in DB: %s (%s)", track, id);
            return;
        }
        // Start playing the media
        MediaFileViewModel track3 = new MediaFileViewModel(track2);
        // The posted Track is rebuilt from the row, so it carries the stored fields rather than
        // those of the caller's copy.
        EventBus.getDefault().post(new PlayRequestEvent(track3, 1));
    }

    /**
     * Preference order: the long-form setting for long-form media, then the short-files setting,
     * then song_repeat_state, then PlayNext. A null media skips the long-form check. valueOf
     * throws IllegalArgumentException for a stored name that is not a RepeatMode constant.
     */
    public static RepeatMode repeatModeFor(MediaFileViewModel media) {
        String mode;
        if (media != null) {
            com.google.gson.Gson gson = AppPreferences.gson;
            if (media.isLongForm() && (mode = AppPreferences.prefs.getString(
                "media_repeat_state_v2_long_files", null)) != null) {
                return RepeatMode.valueOf(mode);
            }
        }
        // Fall back to the short files setting, then to the song repeat setting
        mode = AppPreferences.prefs.getString("media_repeat_state_v2_short_files", null);
        if (mode == null) {
            mode = AppPreferences.prefs.getString("song_repeat_state", null);
        }
        return RepeatMode.valueOf(mode == null ? "PlayNext" : mode);
    }

    /**
     * Returns the entry after currentMedia, wrapping at the end. An unknown currentMedia gives
     * index -1, so the first entry is returned. The list must be non-empty, or the modulo by its
     * size throws ArithmeticException.
     */
    public final MediaFileViewModel nextMediaIn(ArrayList<MediaFileViewModel> list, MediaFileViewModel currentMedia) {
        int index = -1;
        list.size();
        // Find the media after currentMedia, wrapping around
        lock.readLock().lock();
        try {
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i).isSameFileAs(currentMedia)) {
                    index = i;
                    break;
                }
            }
            // For example, with size 5, index 4 gives 0 and index -1 gives 0.
            int nextIndex = (index + 1) % list.size();
            AppLog.info("Media changed from index %d -> %d", index, nextIndex);
            return list.get(nextIndex);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Returns the entry before currentMedia, wrapping at the start. The list must be non-empty, as
     * in nextMediaIn.
     */
    public final MediaFileViewModel previousMediaIn(ArrayList<MediaFileViewModel> list, MediaFileViewModel currentMedia) {
        int index = -1;
        // Find the media before currentMedia, wrapping around
        lock.readLock().lock();
        try {
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i).isSameFileAs(currentMedia)) {
                    index = i;
                    break;
                }
            }
            // Adding size keeps the operand non-negative. For example, with size 5, index 0 gives
            // 4, index 2 gives 1, and an unknown media (-1) gives 3.
            int previousIndex = (list.size() + index - 1) % list.size();
            AppLog.info("Media changed from index %d -> %d", index, previousIndex);
            return list.get(previousIndex);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Rebuilt only when the sizes differ. setFileList clears it, and removing a queue item changes
     * mediaList's size, so both force a new shuffle. Returns the shared list, not a copy.
     */
    public final ArrayList<MediaFileViewModel> getShuffledList() {
        synchronized (shuffledList) {
            lock.writeLock().lock();
            try {
                // Re-create shuffle list if size of current file list changes
                if (shuffledList.size() != mediaList.size()) {
                    shuffledList.clear();
                    shuffledList.addAll(mediaList);
                    Collections.shuffle(shuffledList);
                }
                return shuffledList;
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    // Create the current files list if it doesn't exist for the selected media.
    public final void ensureQueueLoaded(MediaFileViewModel media) {
        // Creating the list may need a DB query, hence it is created only on demand.
        if (mediaList.isEmpty()) {
            // We try following actions in order,
            // 1. If media is part of the queue, then we create the files list from the queue.
            // 2. Otherwise, we create the files list from the folder of the media.

            // Special case of the queue
            if (PlaylistToGoogleDriveFileEntity.containsFileInPlaylist("queue", media)) {
                List list = PlaylistQueries.getPlaylistFiles("queue");
                instance.setFileList(list, "queue");
                return;
            }

            // Without a media source, the parent folder is taken from the database row. With no
            // row or no parent, the queue stays empty.
            LibraryItem parentFolder = media.getMediaSource();
            if (parentFolder == null) {
                GoogleDriveFileEntity file = AppDatabase.instance
                    .googleDriveFileDao()
                    .findByFileId(media.fileId);
                if (file == null || file.getParentFolder() == null) {
                    return;
                }
                parentFolder = new DriveFolderViewModel(file.getParentFolder());
            }

            // The page uses the stored sort and filter settings, so the queue order follows them.
            Children data = parentFolder.createPage(AppPreferences.getSortOrder(),
                AppPreferences.getPageFilter());
            // A null or empty page leaves mediaList empty, and callers then log and skip playback.
            if (data == null) {
                parentFolder.getName();
                return;
            }

            if (data.mMediaFiles.size() == 0) {
                parentFolder.getName();
                return;
            }
            data.mMediaFiles.size();
            parentFolder.getName();
            setFileList(data.mMediaFiles, parentFolder.fileId);
        }
    }

    /**
     * Plays the track after the current one. RepeatOne and NoRepeat still advance in list order
     * here.
     */
    public final void playNext(PlaybackSnapshot playbackSnapshot) {
        MediaFileViewModel currentMedia = playbackSnapshot.track;
        String fileName = currentMedia.fileName;

        ensureQueueLoaded(currentMedia);

        if (mediaList.isEmpty()) {
            AppLog.warn("All files is null/empty, cannot play next media, may be all media files" +
                " in this directory were deleted");
            return;
        }

        MediaFileViewModel nextMedia;
        RepeatMode repeat = repeatModeFor(currentMedia);
        switch (repeat) {
            // Play the next item of the directory
            case PlayNext, RepeatOne, NoRepeat -> nextMedia = nextMediaIn(mediaList, currentMedia);
            // If current mode is repeat random item from same directory
            case PlayRandom -> {
                fileName = currentMedia.fileName;
                nextMedia = nextMediaIn(getShuffledList(), currentMedia);
            }
            // Impossible case
            default -> throw new RuntimeException();
        }
        playMedia(nextMedia);
    }

    /**
     * Replaces the queue with the Track items of fileList_ and drops any other items.
     */
    public final void setFileList(List<? extends DriveItem> fileList_, String newFolderName) {

        // Remove sections from file list
        ArrayList<MediaFileViewModel> items = mediaList;
        final ArrayList<MediaFileViewModel> newList = new ArrayList<>(fileList_.size());
        for (DriveItem item : fileList_) {
            if (item instanceof MediaFileViewModel) {
                newList.add((MediaFileViewModel) item);
            } else {
                String fileName = item.fileName;
            }
        }

        if (newList.isEmpty()) {
            // We never reset files list to empty/null
            AppLog.warn(
                "setNewFileList/No media files found in folder '%s', skipping file list change",
                newFolderName);
            return;
        }
        fileList_.size();
        // Contents, folder id and shuffle order change together under the write lock, so
        // nextMediaIn and previousMediaIn never see a half-replaced list. Clearing shuffledList
        // makes getShuffledList rebuild it.
        lock.writeLock().lock();
        try {
            items.clear();
            items.addAll(newList);
            currentFolder.set(newFolderName);
            shuffledList.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Runs on an EventBus background thread, so the database lookups below stay off the main
     * thread. Handles prefetch on progress, plus START, FINISH and STOP bookkeeping.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(PlaybackSnapshot snapshot) {
        boolean isProgress = snapshot.event == PlaybackEvent.PROGRESS;
        // Prefetch once more than 80% of the current media has been played
        boolean halfOfFileDownloaded =
            snapshot.durationMs > 0 && (snapshot.positionMs * 100 / snapshot.durationMs) > 80;

        // The percentage is integer division. For example, position 250,000 of 300,000 ms gives
        // 83, which passes the check.
        prefetch:
        if (isProgress && halfOfFileDownloaded) {
            // Only one thread can claim the window. The next prefetch is allowed after the
            // remaining play time, but never sooner than 10 s. For example, 50 s left gives 50 s,
            // and 3 s left gives 10 s.
            synchronized (prefetchLock) {
                if (System.currentTimeMillis() < nextPrefetchTime) {
                    // We have already prefetched, and the time window hasn't finished yet, so
                    // skipping it.
                    break prefetch;
                }
                // Set next download request after a certain time
                nextPrefetchTime = System.currentTimeMillis() + Math.max(
                    snapshot.durationMs - snapshot.positionMs, 10000L);
                System.currentTimeMillis();
            }

            final ArrayList<MediaFileViewModel> fileList = mediaList;
            // The track to prefetch comes from the playback state at this moment, not from the
            // snapshot that triggered the check.
            PlaybackSnapshot currentMedia = MediaHelper.getPlaybackState();
            if (currentMedia == null) {
                // We can get null music data if all files are deleted at source
                AppLog.warn("downloadNextMedia/cannot download next media as no current" +
                    " media info exists");
            } else if (fileList.isEmpty()) {
                AppLog.warn("All files is null/empty, cannot play next media, may be all" +
                    " media files in this directory were deleted");
            } else {
                MediaFileViewModel media = currentMedia.track;
                // Find next media which is expected to run
                RepeatMode repeatMode = repeatModeFor(media);
                switch (repeatMode) {
                    // The current media is the one to prefetch
                    case RepeatOne -> { }
                    case PlayNext -> {
                        media = nextMediaIn(fileList, media);
                    }
                    case PlayRandom -> {
                        String fileName = media.fileName;
                        media = nextMediaIn(getShuffledList(), media);
                    }
                    case NoRepeat -> { }
                    // Impossible case
                    default -> throw new RuntimeException();
                }
                if (media.isYouTube()) {
                    // We don't prefetch YouTube streams.
                    AppLog.warn("downloadMedia/prefetching of YouTube files is disabled" +
                            ": %s",
                        media.fileName);
                } else if (media.isDownloading() ||
                    AudioCacheManager.instance.isCached(media)) {
                    // Do nothing. Download already running or download was already done
                } else {
                    // The download event carries a Track rebuilt from the database row and is
                    // skipped if the row is gone.
                    final var entity = AppDatabase.instance
                        .googleDriveFileDao()
                        .findByFileId(media.fileId);
                    if (entity == null) {
                        AppLog.warn("downloadMedia/Cannot download, file no longer in DB: %s",
                            media);
                    } else {
                        final MediaFileViewModel finalMedia = new MediaFileViewModel(entity);
                        EventBus.getDefault().post(new DownloadRequestEvent(finalMedia));
                    }
                }
            }
        }

        // START only records the current media id; no finish handling follows.
        if (snapshot.event == PlaybackEvent.START) {
            MediaFileViewModel track = snapshot.track;
            if (track != null) {
                AppPreferences.setCurrentMediaId(track.fileId);
            }
            return;
        }

        if (snapshot.event == PlaybackEvent.FINISH) {
            String title = snapshot.getTitle();

            MediaFileViewModel currentMedia = snapshot.track;
            // Find next file and play
            RepeatMode repeat = repeatModeFor(currentMedia);
            // The next track is chosen and posted before the finished one is removed from the
            // queue below, so nextMediaIn can still find its position.
            switch (repeat) {
                // If user opted to repeat current song, play the current media again
                case RepeatOne -> playMedia(currentMedia);
                // If current mode is repeat next/all directory items
                case PlayNext -> playNext(snapshot);
                // If current mode is repeat random item from same directory
                case PlayRandom -> {
                    ensureQueueLoaded(currentMedia);
                    if (mediaList.isEmpty()) {
                        AppLog.warn("All files is null/empty, cannot play next media, may be all " +
                            "media files in this directory were deleted");
                    } else {
                        String fileName = currentMedia.fileName;
                        playMedia(nextMediaIn(getShuffledList(), currentMedia));
                    }
                }
                case NoRepeat -> {
                    // Do not play the next song
                    AppLog.info("Current media finished, no media to be played next");
                }
                default -> {
                    // Impossible case
                    Logger2.error("Unexpected repeat state");
                    // Returning here skips the queue removal and leaves the current media id set.
                    return;
                }
            }
            // Remove song if it was played from queue
            if (currentMedia != null && PlaylistToGoogleDriveFileEntity.containsFileInQueue("queue",
                currentMedia)) {
                // Remove the song from in-memory list
                ArrayList<MediaFileViewModel> items = mediaList;
                // Removing shrinks mediaList, which makes getShuffledList reshuffle on its next
                // call.
                lock.writeLock().lock();
                try {
                    if (currentMedia != null) {
                        items.size();
                        items.remove(currentMedia);
                    }
                } finally {
                    lock.writeLock().unlock();
                }
            }
            // Cleared after FINISH and STOP; START sets it again for the next track.
            AppPreferences.setCurrentMediaId(null);
        } else if (snapshot.event == PlaybackEvent.STOP) {
            AppPreferences.setCurrentMediaId(null);
        }
    }

    /**
     * Runs asynchronously and uses the current playback state, not anything in the request.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(PlayNextSongEvent playbackRequest) {
        PlaybackSnapshot currentMedia = MediaHelper.getPlaybackState();
        if (currentMedia == null) {
            // We can get null music data if all files are deleted at source
            AppLog.warn("onMessageEvent/PlayNextSongEvent/cannot play next song as no current " +
                "song info exists");
            return;
        }
        playNext(currentMedia);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(PlayPreviousSongEvent playbackRequest) {
        PlaybackSnapshot currentMedia = MediaHelper.getPlaybackState();
        if (currentMedia == null) {
            // We can get null music data if all files are deleted at source
            AppLog.warn("onMessageEvent/PlayPreviousSongEvent/cannot play previous song as no" +
                " current song info exists");
            return;
        }

        // Mirrors playNext but steps backwards. RepeatOne and NoRepeat also move to the previous
        // list entry.
        MediaFileViewModel media = currentMedia.track;
        ensureQueueLoaded(media);

        if (mediaList.isEmpty()) {
            AppLog.warn("All files is null/empty, cannot play previous media, may be all media " +
                "files in this directory were deleted");
            return;
        }

        MediaFileViewModel previousMedia;
        RepeatMode repeat = repeatModeFor(media);
        switch (repeat) {
            // Play the previous item of the directory
            case PlayNext, RepeatOne, NoRepeat ->
                previousMedia = previousMediaIn(mediaList, media);
            // If current mode is repeat random item from same directory
            case PlayRandom -> {
                previousMedia = previousMediaIn(getShuffledList(), media);
            }
            // Impossible case
            default -> throw new RuntimeException();
        }
        playMedia(previousMedia);
    }
}
