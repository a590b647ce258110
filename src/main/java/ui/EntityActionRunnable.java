/*
 * Carries out updates for one song row, chosen by kind and bound to one SongViewHolder and one
 * MediaFileViewModel. Kind 0 picks a suggestion from stored song-suggestion rows, kind 1 shows a
 * given suggestion, and kind 2 posts a progress toggle to the main thread. Kind 3 refreshes the
 * reorder, cache and queue controls, and every other kind reloads cover art. Kind 3 and the
 * default case first check that the holder still shows this item, because a recycled row may have
 * been rebound by then.
 */
package ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.artwork.Artwork;
import media.cache.AudioCacheManager;
import app.database.DatabaseQueryTask;
import app.database.MetaInfo;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.database.SongSuggestionDao;
import logging.AppLog;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import tasks.ToggleProgressTask;
import app.drive.util.UiUtils;

public final class EntityActionRunnable implements Runnable {
  public final int kind;
  public final SongViewHolder owner;
  public final MediaFileViewModel entity;

  public EntityActionRunnable(SongViewHolder owner, MediaFileViewModel entity, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.entity = entity;
  }

  @Override
  public final void run() {
    int kind = this.kind;
    MediaFileViewModel item = this.entity;
    SongViewHolder songViewHolder = this.owner;
    switch (kind) {
      case 0 -> {
        SongSuggestionDao suggestionDao = AppDatabase.instance.songSuggestionDao();
        String fileId = item.fileId;
        // performBlocking runs the Room query synchronously, and each row then needs its own
        // findById lookup, so kind 0 belongs on a background thread.
        List<app.database.SongSuggestionRow> songIds = (List<app.database.SongSuggestionRow>) androidx.room.util.DBUtil.performBlocking(
                (androidx.room.RoomDatabase) suggestionDao.database, true, false, new DatabaseQueryTask(fileId, 29));
        ArrayList<MediaFileViewModel> suggestions = new ArrayList<>();

        for (app.database.SongSuggestionRow entry : songIds) {
          GoogleDriveFileEntity songEntity =
                  AppDatabase.instance.googleDriveFileDao().findById(entry.secondSongGdfId);
          // A row whose song no longer exists in the database is skipped.
          if (songEntity == null) {
            continue;
          }
          MediaFileViewModel suggestion = new MediaFileViewModel(songEntity);
          // A candidate is kept only if it is a different file and its count is above 5: a count
          // of 6 qualifies, a count of 5 does not.
          if (!suggestion.isSameFileAs(item) && entry.count > 5) {
            suggestions.add(suggestion);
          }
        }

        suggestions.size();
        // The first qualifying candidate in query order that is not already in "queue" wins; it is
        // stored in previousItem and shown.
        for (MediaFileViewModel entity : suggestions) {
          // Find first song which is not already in the play queue.
          if (!PlaylistToGoogleDriveFileEntity.containsFileInPlaylist("queue", entity)) {
            songViewHolder.previousItem = entity;
            songViewHolder.showSuggestion(entity);
            break;
          }
        }
        if (songViewHolder.previousItem == null) {
          // Failed to suggest anything.
          songViewHolder.hideSuggestions();
        }
      }
      case 1 -> {
        songViewHolder.showSuggestion(item);
        return;
      }
      case 2 -> {
        boolean currentlyDownloading = item.isDownloading();
        // The progress change is posted to the main thread because this runnable may run on a
        // worker thread.
        UiUtils.postToMainThread(new ToggleProgressTask(songViewHolder, currentlyDownloading, 4));
      }
      case 3 -> {
        // This is a reference comparison. If the holder was rebound to another item after this
        // task was queued, the update is dropped.
        if (songViewHolder.item == item) {
          songViewHolder.updateReorderControls();
          boolean isCached = AudioCacheManager.instance.isCached(item);
          songViewHolder.updateCacheStatus(item, isCached);
          songViewHolder.updateQueueControls(item);
        }
      }
      default -> {
        if (songViewHolder.item == item) {
          String title = item.fileName;
          // A failed cover-art fetch only logs a warning, and the row keeps its current image.
          try {
            Artwork artwork = item.getArtwork(songViewHolder.lifecycleOwner); // Get cover art.
            songViewHolder.loadArtwork(artwork);
          } catch (IOException ex) {
            AppLog.warn("Failed to fetch cover art: %s", ex.getMessage());
          }
        }
      }
    }
  }
}
