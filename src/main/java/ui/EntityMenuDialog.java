/*
 * Bottom-sheet menu of actions for one song, video or podcast episode, read from the "entity"
 * argument together with the folder being browsed. createListView returns the list at once, still
 * empty. It hands the shared action list and adapter to a ListPopulateTask on a background pool.
 * buildActions assembles the entries and reads the database synchronously, so it must stay off the
 * main thread. Each entry pairs a label and an icon with a task object whose kind code selects the
 * operation, plus an extra number passed to the builder.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import adapters.OptionsAdapter;
import media.cache.AudioCacheManager;
import app.database.DatabaseQueryTask;
import app.coroutines.DatabaseQuery;
import app.database.PlaylistEntity;
import app.database.PlaylistToGoogleDriveFileEntity;
import downloads.CancelDownloadTask;
import app.event.EventTask;
import logging.AppLog;
import app.localmedia.LocalMediaScanner;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.util.DownloadCanceledException;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import app.drive.util.DriveUtils;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import androidx.fragment.app.FragmentActivity;

/** Dialog with song/video/podcast-episode actions like "remove from queue". */
public class EntityMenuDialog extends BottomSheetListDialog {
  @Override
  public final ListView createListView(Context context) {
    // Both values come from the arguments Bundle set by whoever shows the dialog; a null Bundle
    // throws here.
    MediaFileViewModel entity = getArguments().getParcelable("entity");
    LibraryItem currentFolder = getArguments().getParcelable("current_folder");

    // The same list object is shared by the adapter, the item-click listener and the background
    // task, so the entries the user taps are the ones the adapter displays.
    final ArrayList actions = new ArrayList<>();
    final OptionsAdapter arrayAdapter =
            new OptionsAdapter(
                    R.layout.abc_activity_chooser_view_list_item,
                    context,
                    actions);
    final ListView listView = new ListView(context);
    listView.setDivider(null);
    listView.setAdapter(arrayAdapter);
    listView.setOnItemClickListener(new DialogItemClickListener(this, actions, 1));

    FragmentActivity appCompatActivity = getActivity();
    ThreadPools.scheduledPool.execute(
            new ListPopulateTask(this, appCompatActivity, entity, currentFolder, actions, arrayAdapter));

    return listView;
  }

  public static ArrayList buildActions(
          FragmentActivity activity, MediaFileViewModel entity, LibraryItem currentFolder) {
    ActionListBuilder actionBuilder = new ActionListBuilder();

    // Cancel is offered only while a download is running, and only for radio, plain or web files.
    if (entity.isDownloading() && (entity.isRadio() || entity.isPlainFile() || entity.isWebFile())) {
      actionBuilder.enqueueFromResource(
              activity,
              R.string.cancel_download,
              R.drawable.cancel,
              new CancelDownloadTask(entity, 1),
              2);
    }

    if (entity.isLocalFile()) {
      long fileSize = LocalMediaScanner.getFileSize(activity, entity.getLocalFileUri());
      // A size of 0 or less gets the plain label. A positive size, for example 2500000 bytes, is
      // formatted by Formatter.formatFileSize and inserted into the label.
      String title =
              (fileSize <= 0L)
                      ? activity.getString(R.string.delete_from_local_storage)
                      : activity.getString(
                      R.string.delete_from_local_storage_known_size,
                      Formatter.formatFileSize(activity, fileSize));
      actionBuilder.enqueue(title, R.drawable.delete, new EntityActionTask(activity, entity, 3), 1);
      actionBuilder.enqueueFromResource(
              activity,
              R.string.upload_to_google_drive_action,
              R.drawable.ic_backup,
              new EntityActionTask(activity, entity, 4),
              1);
    } else if (entity.isPlainFile()) {
      actionBuilder.enqueueFromResource(
              activity,
              R.string.open_this_file_in_google_drive,
              R.drawable.ic_google_drive,
              new EntityActionTask(activity, entity, 5),
              1);
    }

    final Uri fileUri = AudioCacheManager.instance.getUri(entity);
    // A file counts as cached only when the cache returns a file: URI; a URI with any other scheme
    // is treated as not cached.
    final boolean fileCached = fileUri != null && TextUtils.equals(fileUri.getScheme(), "file");
    final boolean streamingSong = entity.isWebFile();
    // Web files enter this branch even when nothing is cached. The remove and rename actions still
    // need a URI, and radio streams never get them.
    if (fileCached || streamingSong) {
      if (fileUri != null && (entity.isPlainFile() || (entity.isWebFile() && !entity.isRadio()))) {
        // Allow remove from download option.
        long sizeInBytes = new File(fileUri.getPath()).length();
        if (sizeInBytes == 0) {
          actionBuilder.enqueueFromResource(
                  activity,
                  R.string.remove_song_from_download_unknown_size,
                  R.drawable.delete,
                  new EntityActionTask(activity, entity, 7),
                  2);
        } else {
          String title = activity.getString(R.string.remove_song_from_download,
                  Formatter.formatFileSize(activity, sizeInBytes));
          actionBuilder.enqueue(title, R.drawable.delete, new EntityActionTask(activity, entity, 8), 2);
        }

        // Rename-artist is offered only inside this branch, so a file also needs a cache URI to
        // get it.
        if (!entity.isLocalFile()) {
          // Only allow editing artist name metadata for files *not* in local media store.
          actionBuilder.enqueueFromResource(
                  activity, R.string.rename_artist_action, R.drawable.ic_edit, new EntityActionTask(activity, entity, 9), 1);
        }
      }
    } else {
      // Neither cached nor a web file: a download is offered, using the entity's stored size with
      // the same rule of 0 or less meaning unknown.
      long sizeInBytes = entity.fileSize;
      String title;
      if (sizeInBytes <= 0) {
        title = activity.getString(
                R.string.download_media_no_file_size);
      } else {
        title = activity.getString(
                R.string.download_media_with_file_size, Formatter.formatFileSize(activity, sizeInBytes));
      }

      actionBuilder.enqueue(title, R.drawable.ic_baseline_cloud_download, new EntityActionTask(activity, entity, 6), 3);
    }

    // Refreshing cover art is offered for everything except radio.
    if (!entity.isRadio()) {
      actionBuilder.enqueueFromResource(
              activity,
              R.string.refresh_cover_art,
              R.drawable.quantum_ic_refresh_white_24,
              new EntityActionTask(activity, entity, 10),
              3);
    }

    if (!TextUtils.isEmpty(entity.getArtistOrEmpty())) {
      String title = activity.getString(R.string.show_more_by_this_artist, entity.getArtistOrEmpty());
      actionBuilder.enqueue(title, R.drawable.ic_person, new EntityActionTask(activity, entity, 11), 1);
    }

    if (entity.isPodcastEpisode() && entity.articleUri != null) {
      String title = activity.getString(R.string.share_link_to_episode);
      actionBuilder.enqueue(title, R.drawable.copy, new EntityActionTask(activity, entity, 12), 1);
    }

    if (entity.isWebFile() && entity.getWebFileUri() != null) {
      Uri webUrl = entity.getWebFileUri();
      // The share link carries the media URL and the current position in whole seconds; integer
      // division truncates, so 95700 ms becomes t=95.
      Uri webUrlWithTimestamp =
              new Uri.Builder()
                      .scheme("https")
                      .authority("listen.musicapp.example")
                      .appendPath("v3")
                      .appendPath("r")
                      .appendQueryParameter("url", webUrl.toString())
                      .appendQueryParameter("t", String.valueOf(entity.getProgressTimeMs() / 1000))
                      .build();
      String title = activity.getString(R.string.share_link_to_media);
      actionBuilder.enqueue(title, R.drawable.share, new EventTask(activity, 17, webUrlWithTimestamp), 1);
    }
    if (entity.isPlainFile()) {
      LibraryItem parent = entity.getMediaSource();
      // Showing the parent folder is skipped when the user is already browsing that folder.
      if (parent != null && !parent.isSameFile(currentFolder)) {
        String title =
                activity.getString(R.string.show_parent_folder, parent.getName());
        actionBuilder.enqueue(title, R.drawable.ic_folder_24px, new EventTask(activity, 18, parent), 2);
      }
    }

    // The isPodcastEpisode checks make this action and the album action below mutually exclusive;
    // episodes use the album text as the podcast name in the label.
    if (entity.isPodcastEpisode() && entity.getPodcastChannel() != null) {
      String title = activity.getString(R.string.show_more_in_this_podcast, entity.getAlbumOrEmpty());
      actionBuilder.enqueue(title, R.drawable.baseline_podcasts_24, new EntityActionTask(activity, entity, 13), 2);
    }
    if (!entity.isPodcastEpisode() && !TextUtils.isEmpty(entity.getAlbumOrEmpty())) {
      String title = activity.getString(R.string.show_more_in_this_album, entity.getAlbumOrEmpty());
      actionBuilder.enqueue(title, R.drawable.ic_album, new EntityActionTask(activity, entity, 14), 1);
    }

    // The add-to-home-screen action is offered only from API 26 upward.
    if (Build.VERSION.SDK_INT >= 26) {
      actionBuilder.enqueueFromResource(
              activity,
              R.string.add_to_homescreen,
              R.drawable.add_to_home_screen,
              new EntityActionTask(activity, entity, 15),
              2);
    }
    // Membership in "queue" decides the entry, so exactly one of remove-from-queue and
    // add-to-queue is added.
    if (PlaylistToGoogleDriveFileEntity.containsFileInPlaylist("queue", entity)) {
      actionBuilder.enqueueFromResource(
              activity,
              R.string.remove_from_queue,
              R.drawable.playlist_remove,
              new EntityActionTask(activity, entity, 0),
              2);
    } else {
      actionBuilder.enqueueFromResource(
              activity,
              R.string.add_to_queue,
              R.drawable.add_to_queue_24,
              new EntityActionTask(activity, entity, 1),
              2);
    }

    final dao.PlaylistDao userPlaylistDao = AppDatabase.instance.playlistDao();
    actionBuilder.enqueueFromResource(
            activity,
            R.string.add_to_playlist,
            R.drawable.playlist_add,
            new EntityActionTask(activity, entity, 2),
            1);

    // This is a synchronous Room read of every playlist link for this file; each ordinary playlist
    // gets its own remove action.
    List<PlaylistToGoogleDriveFileEntity> playlistEntities =
            (List<PlaylistToGoogleDriveFileEntity>) androidx.room.util.DBUtil.performBlocking(
                    (androidx.room.RoomDatabase) userPlaylistDao.database, true, false, new DatabaseQueryTask(entity.fileId, 19));
    for (PlaylistToGoogleDriveFileEntity playlistEntity : playlistEntities) {
      // The queue link is skipped because the queue entry above already covers it; the
      // shared-folders link is skipped as well.
      if (playlistEntity.playlistId.equals("queue")
              || playlistEntity.playlistId.equals("sharedGoogleDriveFolders")) {
        continue;
      }
      // The result of findById is used without a null check, so every link must point to a
      // playlist that exists.
      PlaylistEntity playlist = AppDatabase.instance.playlistDao().findById(playlistEntity.playlistId);
      String title = activity.getString(R.string.remove_from_playlist, playlist.playlistName);
      actionBuilder.enqueue(title, R.drawable.playlist_remove, new PlaylistEditTask(activity, entity, playlist, 6), 2);
    }

    // Entries come back in the order they were enqueued.
    return actionBuilder.items;
  }

  @Override
  public final int getIconRes() {
    return android.R.drawable.ic_dialog_info;
  }

  @Override
  public final String getTitle(Context context) {
    MediaFileViewModel entity = getArguments().getParcelable("entity");
    // The header shows the entity's title, read from the same "entity" argument that
    // createListView uses.
    return entity.title;
  }

  public static void downloadFile(Activity activity, MediaFileViewModel entity) {
    try {
      // The download runs inside this call, so the caller's thread waits for it. IOException is
      // logged and shown as a generic failure toast, and a cancellation gets its own toast.
      DriveUtils.downloadMedia(activity, activity.getApplicationContext(), entity);
    } catch (IOException e) {
      AppLog.d(null, "Failed to download file: %s", e.toString());
      UiUtils.showToast(activity, R.string.file_download_failed);
    } catch (DownloadCanceledException e) {
      UiUtils.showToast(activity, R.string.download_canceled);
    }
  }
}
