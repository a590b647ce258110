/*
 * Builds the option rows of an entity's bottom sheet and hands them to its adapter. run picks the
 * sheet by kind and casts the five held objects to that sheet's screen, activity, entity, shared
 * list and adapter. It collects ListOption rows into a local list, using blocking Room reads where
 * an option depends on stored playlist links or podcast rows. The rows are appended to the shared
 * list in one addAll. A ReloadTask of kind 12 for the adapter is posted to the main thread only
 * while the screen is still added, so a dismissed sheet gets no reload.
 */
package mediabrowser;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.event.EventTask;
import androidx.room.util.DBUtil;
import adapters.OptionsAdapter;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.MenuActionRunnable;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import androidx.room.RoomDatabase;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.database.PlaylistEntity;
import dao.PlaylistToGoogleDriveFileDao;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.database.PodcastRow;
import app.database.ResourceHolder;
import app.database.DatabaseQueryTask;
import ui.ChooserListFragment;
import ui.ContextActionRunnable;
import ui.PlaylistEditTask;
import ui.EntityListFragment;
import ui.ListOption;
import ui.MenuActionTask;
import ui.PlaylistActionTask;
import ui.QueueFragment;
import app.tasks.ReloadTask;
import app.drive.util.UiUtils;

/**
 * Fills the option list of an entity's bottom sheet on a background thread (kinds 6 to 8 of
 * BrowseTask, which stays out of the build): 6 a Drive folder (ChooserListFragment), 7 a podcast or
 * all podcasts (EntityListFragment), 8 a playlist (QueueFragment). The options go into the shared
 * list, and the adapter is told to reload on the main thread while the sheet is still added.
 */
public final class EntityOptionsLoader implements Runnable {
   // selects the sheet whose options run() builds
   public final int kind;
   /**
    * These fields are untyped so that one class can serve all three sheets; run casts each field
    * according to kind.
    */
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;
   public final Object fifth;

   /**
    * Parameters arrive in the order first, second, third, fifth, fourth: the sheet, its activity,
    * the entity, the option list and the adapter.
    */
   public EntityOptionsLoader(Object first, Object second, Object third, Object fifth, Object fourth, int kind) {
      // fifth holds the option list and fourth the adapter, so callers must pass the list before
      // the adapter.
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fifth = fifth;
      this.fourth = fourth;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      switch (kind) {
      // Drive folder sheet. For example, a folder that is the current default root and sits in the
      // queue and in one user playlist, on API 30, yields five rows: remove as default, remove
      // from queue, add to home screen, remove from that playlist, refresh.
      case 6: {
         Fragment screen = (ChooserListFragment) this.first;
         FragmentActivity activity = (FragmentActivity) this.second;
         DriveFolderViewModel folder = (DriveFolderViewModel) this.third;
         ArrayList list = (ArrayList) this.fifth;
         OptionsAdapter optionsView = (OptionsAdapter) this.fourth;
         ArrayList options = new ArrayList<>();
         String setDefaultLabel = activity.getString(R.string.set_this_as_default_folder);
         String removeDefaultLabel = activity.getString(R.string.remove_this_as_default_folder);
         String refreshLabel = activity.getString(R.string.refresh_folder);
         activity.getString(R.string.fetch_files_recursively_in_folder);
         // Exactly one of the two default-folder rows is shown, chosen by whether this folder is
         // the current root.
         if (folder.isCurrentRoot()) {
            MenuActionRunnable removeDefaultAction = new MenuActionRunnable(activity, 8);
            options.add(new ListOption(removeDefaultLabel, -1, removeDefaultAction, 1));
         } else {
            MenuActionTask setDefaultAction = new MenuActionTask(folder, activity, 0);
            options.add(new ListOption(setDefaultLabel, -1, setDefaultAction, 1));
         }
         // Membership is checked against the reserved playlist IDs queue and
         // sharedGoogleDriveFolders; the loop below skips those same IDs so their rows are not
         // listed twice.
         if (PlaylistToGoogleDriveFileEntity.containsFileInPlaylist("queue", folder)) {
            MenuActionTask removeFromQueueAction = new MenuActionTask(activity, folder, 1);
            String removeFromQueueLabel = activity.getString(R.string.remove_from_queue);
            options.add(new ListOption(removeFromQueueLabel, R.drawable.playlist_remove, removeFromQueueAction, 2));
         }
         if (PlaylistToGoogleDriveFileEntity.containsFileInPlaylist("sharedGoogleDriveFolders", folder)) {
            String removeSharedLabel = activity.getString(R.string.remove_from_playlist,
                  activity.getString(R.string.shared_google_drive_folder_playlist_name));
            MenuActionTask removeSharedAction = new MenuActionTask(activity, folder, 2);
            options.add(new ListOption(removeSharedLabel, R.drawable.delete, removeSharedAction, 2));
         }
         // Home screen shortcuts are offered only from API level 26.
         if (Build.VERSION.SDK_INT >= 26) {
            MenuActionTask homescreenAction = new MenuActionTask(activity, folder, 3);
            String homescreenLabel = activity.getString(R.string.add_to_homescreen);
            options.add(new ListOption(homescreenLabel, R.drawable.add_to_home_screen, homescreenAction, 2));
         }
         PlaylistToGoogleDriveFileDao fileDao = AppDatabase.instance.playlistToGoogleDriveFileDao();
         String folderId = folder.fileId;
         // This is a read-only, blocking Room query outside a transaction that returns this
         // folder's playlist links, which is why run must not be called on the main thread.
         for (PlaylistToGoogleDriveFileEntity entry : (List<PlaylistToGoogleDriveFileEntity>) DBUtil.performBlocking((RoomDatabase) fileDao.database, true, false, new DatabaseQueryTask(folderId, 19))) {
            // the queue and shared folders were handled above
            if (entry.playlistId.equals("queue") || TextUtils.equals(entry.playlistId, "sharedGoogleDriveFolders")) {
               continue;
            }
            // Each remaining link costs one more playlist lookup by ID, and the playlist name
            // fills the remove label.
            PlaylistEntity playlist = AppDatabase.instance.playlistDao().findById(entry.playlistId);
            String removeLabel = activity.getString(R.string.remove_from_playlist, playlist.playlistName);
            PlaylistEditTask removeAction = new PlaylistEditTask(activity, folder, playlist, 4);
            options.add(new ListOption(removeLabel, R.drawable.playlist_remove, removeAction, 2));
         }
         // Refresh is always added last, after all the membership rows.
         MenuActionTask refreshAction = new MenuActionTask(folder, activity, 4);
         options.add(new ListOption(refreshLabel, R.drawable.quantum_ic_refresh_white_24, refreshAction, 3));
         options.size();
         // Rows are built in a local list and appended at once, so the shared list changes only in
         // this one call.
         list.addAll(options);
         // If the sheet was removed meanwhile, the rows are still added but no reload is posted.
         if (screen.isAdded()) {
            UiUtils.postToMainThread(new ReloadTask(12, optionsView));
         }
         return;
      }
      // Podcast sheet. The all-podcasts entry gets refresh, import and export. A single podcast
      // gets subscribe and share when it has no stored row, and otherwise refresh, share and
      // delete.
      case 7: {
         Fragment screen = (EntityListFragment) this.first;
         FragmentActivity activity = (FragmentActivity) this.second;
         PodcastListViewModel podcasts = (PodcastListViewModel) this.third;
         ArrayList list = (ArrayList) this.fifth;
         OptionsAdapter optionsView = (OptionsAdapter) this.fourth;
         // isAllPodcasts decides between the two podcast layouts, and the podcast title fills each
         // label.
         boolean allPodcasts = podcasts.isAllPodcasts();
         String title = podcasts.podcastTitle;
         ArrayList options;
         if (allPodcasts) {
            options = new ArrayList<>();
            String refreshLabel = activity.getString(R.string.refresh_podcast_action, title);
            ContextActionRunnable refreshAction = new ContextActionRunnable(podcasts, activity, 0);
            options.add(new ListOption(refreshLabel, R.drawable.quantum_ic_refresh_white_24, refreshAction, 3));
            MenuActionRunnable importAction = new MenuActionRunnable(activity, 10);
            String importLabel = activity.getString(R.string.import_podcast_subscription_action);
            options.add(new ListOption(importLabel, R.drawable.ic_restore, importAction, 3));
            MenuActionRunnable exportAction = new MenuActionRunnable(activity, 11);
            String exportLabel = activity.getString(R.string.export_podcast_subscription_action);
            options.add(new ListOption(exportLabel, R.drawable.ic_backup, exportAction, 2));
         } else {
            String subscribeLabel = activity.getString(R.string.subscribe_to_podcast_action, title);
            String deleteLabel = activity.getString(R.string.delete_podcast_action, title);
            String shareLabel = activity.getString(R.string.share_rss_feed_action, title);
            String refreshLabel = activity.getString(R.string.refresh_podcast_action, title);
            options = new ArrayList<>();
            ResourceHolder subscriptionDao = AppDatabase.instance.podcastDao();
            String podcastId = podcasts.getPodcastId();
            // Query 21 looks up the stored podcast row for this ID; a null result selects the
            // subscribe branch.
            if ((PodcastRow) DBUtil.performBlocking((RoomDatabase) subscriptionDao.database, true, false, new DatabaseQueryTask(podcastId, 21)) == null) {
               ContextActionRunnable subscribeAction = new ContextActionRunnable(podcasts, activity, 1);
               options.add(new ListOption(subscribeLabel, R.drawable.quantum_ic_refresh_white_24, subscribeAction, 3));
               ContextActionRunnable shareAction = new ContextActionRunnable(activity, podcasts, 2);
               options.add(new ListOption(shareLabel, R.drawable.share, shareAction, 1));
            } else {
               ContextActionRunnable refreshAction = new ContextActionRunnable(podcasts, activity, 3);
               options.add(new ListOption(refreshLabel, R.drawable.quantum_ic_refresh_white_24, refreshAction, 3));
               ContextActionRunnable shareAction = new ContextActionRunnable(activity, podcasts, 4);
               options.add(new ListOption(shareLabel, R.drawable.share, shareAction, 1));
               // Deletion goes through an EventTask that holds the screen, not the activity.
               EventTask deleteAction = new EventTask(screen, 27, podcasts);
               options.add(new ListOption(deleteLabel, R.drawable.delete, deleteAction, 2));
            }
         }
         options.size();
         list.addAll(options);
         if (screen.isAdded()) {
            UiUtils.postToMainThread(new ReloadTask(12, optionsView));
         }
         return;
      }
      // Playlist sheet; any kind other than 6 or 7 is handled as this one.
      default: {
         Fragment screen = (QueueFragment) this.first;
         Context context = (FragmentActivity) this.second;
         PlaylistViewModel playlist = (PlaylistViewModel) this.third;
         ArrayList list = (ArrayList) this.fifth;
         OptionsAdapter optionsView = (OptionsAdapter) this.fourth;
         new ListView(context).setDivider(null);
         ArrayList options = new ArrayList<>();
         // The delete label comes from the passed context, so the screen need not be attached.
         String deleteLabel = context.getString(R.string.delete_playlist_action);
         // The same API 26 limit applies to the home screen row as in the folder sheet.
         if (Build.VERSION.SDK_INT >= 26) {
            PlaylistActionTask homescreenAction = new PlaylistActionTask(context, 3, playlist);
            String homescreenLabel = context.getString(R.string.add_to_homescreen);
            options.add(new ListOption(homescreenLabel, R.drawable.add_to_home_screen, homescreenAction, 2));
         }
         // The delete action is given the screen itself, unlike the home screen action, which only
         // takes the context.
         PlaylistActionTask deleteAction = new PlaylistActionTask(screen, 4, playlist);
         options.add(new ListOption(deleteLabel, R.drawable.delete, deleteAction, 2));
         options.size();
         list.addAll(options);
         // The same reload rule as in the other sheets applies: the reload is posted only while
         // the screen is added.
         if (screen.isAdded()) {
            UiUtils.postToMainThread(new ReloadTask(12, optionsView));
         }
         return;
      }
      }
   }
}
