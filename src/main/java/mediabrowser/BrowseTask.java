/*
 * Packs a kind code and up to five captured values so that one Runnable can carry several
 * unrelated jobs, and run() casts the fields back to the types that kind expects. Kinds 0 to 4
 * drive media-library requests: kind 0 starts a TaskSource and hands its future to a completion
 * listener, kind 1 fetches the library root, and kinds 2 to 4 check a controller's permission
 * before running a custom command, listing children or subscribing. Kind 5 runs a traced action
 * and reports success or failure both to live data and to a completer. Kind 6, kind 7 and any
 * other kind build context-menu options for a Drive folder, a podcast list or a playlist, append
 * them to a shared list and reload the options adapter on the main thread.
 */
package mediabrowser;

import android.content.Context;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.text.TextUtils;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.event.EventTask;
import browse.BrowseResult;
import browse.ItemBrowseResult;
import androidx.media3.common.util.Util;
import common.Signal;
import concurrent.ChainedFuture;
import concurrent.ImmediateExecutor;
import concurrent.PendingFuture;
import androidx.room.util.DBUtil;
import adapters.OptionsAdapter;
import tasks.RunnableDispatcher;
import kotlin.jvm.functions.Function0;
import futures.ResultCompleter;
import listeners.CompletionListener;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.MenuActionRunnable;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import androidx.room.RoomDatabase;
import playerevents.PendingEvent;
import screens.BaseScreen;
import androidx.fragment.app.FragmentActivity;
import app.database.PlaylistEntity;
import dao.PlaylistToGoogleDriveFileDao;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.database.PodcastRow;
import app.database.ResourceHolder;
import app.database.DatabaseQueryTask;
import storage.ResultSink;
import tracing.CollectionUtils;
import ui.ChooserListFragment;
import ui.ContextActionRunnable;
import ui.DispatchTask;
import ui.EntityListFragment;
import ui.ListOption;
import ui.MenuActionTask;
import ui.PlaylistActionTask;
import ui.QueueFragment;
import app.tasks.ReloadTask;
import app.drive.util.UiUtils;
import work.FailureState;
import work.OperationRunner;
import work.SuccessState;

/**
 * Instances are immutable, and kind alone fixes the meaning and the runtime type that run()
 * requires of first through fifth; a mismatched value fails with ClassCastException inside run().
 */
public final class BrowseTask implements Runnable {
   // selects the action performed by run()
   public final int kind;
   /**
    * The role depends on kind: a ResultSink for kind 0, a service bridge for kinds 1 to 4, an
    * OperationRunner for kind 5, and the screen that shows the options for every other kind.
    */
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;
   public final Object fifth;

   /**
    * Builds a kind 0 task; the two flags and the handler are only passed on to the
    * CompletionListener that run() attaches to the source's future.
    */
   public BrowseTask(ResultSink sink, TaskSource source, AtomicBoolean firstFlag, ResultHandler handler, AtomicBoolean secondFlag) {
      this.kind = 0;
      this.first = sink;
      this.second = source;
      this.third = firstFlag;
      this.fourth = handler;
      this.fifth = secondFlag;
   }

   /**
    * General constructor for every kind; the parameter order puts fifth before fourth, so callers
    * must pass the value meant for fifth as the fourth argument.
    */
   public BrowseTask(Object first, Object second, Object third, Object fifth, Object fourth, int kind) {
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
      // Only case 3 fills this; it stays null when no options bundle is given or when reading the
      // bundle fails before conversion.
      BrowseParams params = null;
      switch (kind) {
      case 0: {
         ResultSink sink = (ResultSink) this.first;
         TaskSource source = (TaskSource) this.second;
         AtomicBoolean firstFlag = (AtomicBoolean) this.third;
         ResultHandler handler = (ResultHandler) this.fourth;
         AtomicBoolean secondFlag = (AtomicBoolean) this.fifth;
         // The immediate executor runs the listener on whatever thread completes the source's
         // future.
         source.run().addListener(new CompletionListener(sink, firstFlag, handler, secondFlag), ImmediateExecutor.INSTANCE);
         return;
      }
      case 1: {
         BrowserServiceBridge bridge = (BrowserServiceBridge) this.first;
         AtomicReference reference = (AtomicReference) this.second;
         ConnectedController controller = (ConnectedController) this.third;
         BrowseParams rootParams = (BrowseParams) this.fifth;
         Signal signal = (Signal) this.fourth;
         // The root is stored before the signal opens, so code released by the signal can already
         // read it from the reference.
         reference.set(bridge.session.getRoot(controller, rootParams));
         signal.open();
         return;
      }
      case 2: {
         BrowserServiceBridge bridge = (BrowserServiceBridge) this.first;
         String action = (String) this.second;
         ConnectedController controller = (ConnectedController) this.third;
         BrowseResult result = (ItemBrowseResult) this.fifth;
         Bundle extras = (Bundle) this.fourth;
         ActionCommand command = new ActionCommand(action, Bundle.EMPTY);
         // Permission is checked against a command built from the action name with empty extras;
         // the caller's extras only reach the session callback.
         if (!bridge.controllerRegistry.isCustomCommandAllowed(controller, command)) {
            result.sendError();
         } else {
            SessionCore core = bridge.session;
            PendingFuture future = core.callback.onCustomCommand(core.instance, core.resolveController(controller), command, extras);
            // The immediate executor runs the dispatcher, which gets the future and the browse
            // result, on the thread that completes the future.
            future.addListener(new RunnableDispatcher(future, 4, result), ImmediateExecutor.INSTANCE);
         }
         return;
      }
      case 3: {
         ImmediateExecutor executor = ImmediateExecutor.INSTANCE;
         BrowserServiceBridge bridge = (BrowserServiceBridge) this.first;
         ConnectedController controller = (ConnectedController) this.second;
         BrowseResult result = (BrowseResult) this.third;
         Bundle options = (Bundle) this.fifth;
         String parentId = (String) this.fourth;
         LibrarySessionCore session = bridge.session;
         // The controller must be allowed command 50003 before children are listed; otherwise it
         // receives a null result rather than an error.
         if (!bridge.controllerRegistry.isCommandAllowed(controller, 50003)) {
            result.sendResult(null);
         } else {
            if (options != null) {
               // The app class loader is set before any key is read so that the bundle can
               // unparcel app-defined values.
               options.setClassLoader(session.context.getClassLoader());
               try {
                  // Bundle.getInt returns 0 for a missing key, so a bundle without PAGE_SIZE fails
                  // the check below and falls through to the unpaged request.
                  int page = options.getInt("android.media.browse.extra.PAGE");
                  int pageSize = options.getInt("android.media.browse.extra.PAGE_SIZE");
                  params = BundleConverter.toBrowseParams(session.context, options);
                  // A page of 2 with a page size of 20 requests just that page; a negative page or
                  // a page size of 0 drops to the request below, which still carries any params
                  // converted here.
                  if (page >= 0 && pageSize > 0) {
                     ChainedFuture future = Util.transformFutureAsync(session.getChildren(controller, parentId, page, pageSize, params), new ResultConverter(bridge, 1));
                     future.addListener(new HeaderMap(future, result, 1), executor);
                     return;
                  }
               } catch (BadParcelableException e) {
                  // unreadable paging extras fall back to an unpaged request
               }
            }
            // Unpaged form, used when no valid paging extras were found: page 0 with the largest
            // int as page size.
            ChainedFuture future = Util.transformFutureAsync(session.getChildren(controller, parentId, 0, Integer.MAX_VALUE, params), new ResultConverter(bridge, 1));
            future.addListener(new HeaderMap(future, result, 1), executor);
         }
         return;
      }
      case 4: {
         BrowserServiceBridge bridge = (BrowserServiceBridge) this.first;
         ConnectedController controller = (ConnectedController) this.second;
         BrowseResult result = (ItemBrowseResult) this.third;
         String parentId = (String) this.fifth;
         Bundle extras = (Bundle) this.fourth;
         // Subscribing needs command 50005; without it the result is sent as null and no
         // subscription is made.
         if (!bridge.controllerRegistry.isCommandAllowed(controller, 50005)) {
            result.sendResult(null);
         } else {
            ControllerCallback callback = controller.callback;
            // fails fast when the controller has no callback
            callback.getClass();
            // The cast requires the callback to be a BufferedControllerCallback, and the event is
            // queued under its lock before the subscription is made.
            BufferedControllerCallback buffered = (BufferedControllerCallback) callback;
            synchronized (buffered.lock) {
               buffered.pendingEvents.add(new PendingEvent(23));
            }
            BundleConverter.toBrowseParams(bridge.session.context, extras);
            bridge.session.subscribe(controller, parentId);
         }
         return;
      }
      case 5: {
         OperationRunner runner = (OperationRunner) this.first;
         String label = (String) this.second;
         Function0 action = (Function0) this.third;
         androidx.lifecycle.LiveData liveState = (androidx.lifecycle.MutableLiveData) this.fifth;
         ResultCompleter completer = (ResultCompleter) this.fourth;
         // Throws NullPointerException when no runner was given, before any tracing starts.
         runner.getClass();
         // Read once so that a trace section is ended only when one was begun.
         boolean tracing = CollectionUtils.isTracingEnabled();
         try {
            if (tracing) {
               Trace.beginSection(CollectionUtils.traceLabel(label));
            }
            try {
               action.invoke();
               SuccessState success = OperationRunner.SUCCESS;
               liveState.i(success);
               completer.set(success);
            } catch (Throwable e) {
               liveState.i(new FailureState(e));
               completer.setException(e);
            }
         } finally {
            if (tracing) {
               Trace.endSection();
            }
         }
         return;
      }
      case 6: {
         BaseScreen screen = (ChooserListFragment) this.first;
         FragmentActivity activity = (FragmentActivity) this.second;
         DriveFolderViewModel folder = (DriveFolderViewModel) this.third;
         ArrayList list = (ArrayList) this.fifth;
         OptionsAdapter optionsView = (OptionsAdapter) this.fourth;
         // Options go into a local list and are appended to the shared list in one addAll, only
         // after every blocking query has finished.
         ArrayList options = new ArrayList<>();
         String setDefaultLabel = activity.getString(R.string.set_this_as_default_folder);
         String removeDefaultLabel = activity.getString(R.string.remove_this_as_default_folder);
         String refreshLabel = activity.getString(R.string.refresh_folder);
         activity.getString(R.string.fetch_files_recursively_in_folder);
         // Exactly one of remove-default or set-as-default is offered, chosen by whether the
         // folder is the current root.
         if (folder.isCurrentRoot()) {
            MenuActionRunnable removeDefaultAction = new MenuActionRunnable(activity, 8);
            options.add(new ListOption(removeDefaultLabel, -1, removeDefaultAction, 1));
         } else {
            MenuActionTask setDefaultAction = new MenuActionTask(folder, activity, 0);
            options.add(new ListOption(setDefaultLabel, -1, setDefaultAction, 1));
         }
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
         // Home-screen shortcuts are only offered on API level 26 and above.
         if (Build.VERSION.SDK_INT >= 26) {
            MenuActionTask homescreenAction = new MenuActionTask(activity, folder, 3);
            String homescreenLabel = activity.getString(R.string.add_to_homescreen);
            options.add(new ListOption(homescreenLabel, R.drawable.add_to_home_screen, homescreenAction, 2));
         }
         PlaylistToGoogleDriveFileDao fileDao = AppDatabase.instance.playlistToGoogleDriveFileDao();
         String folderId = folder.fileId;
         // Blocking query on the current thread for this folder's playlist links; each playlist
         // other than the two checked above gets a remove option named after it.
         for (PlaylistToGoogleDriveFileEntity entry : (List<PlaylistToGoogleDriveFileEntity>) DBUtil.performBlocking((RoomDatabase) fileDao.database, true, false, new DatabaseQueryTask(folderId, 19))) {
            // the queue and shared folders were handled above
            if (entry.playlistId.equals("queue") || TextUtils.equals(entry.playlistId, "sharedGoogleDriveFolders")) {
               continue;
            }
            PlaylistEntity playlist = AppDatabase.instance.playlistDao().findById(entry.playlistId);
            String removeLabel = activity.getString(R.string.remove_from_playlist, playlist.playlistName);
            DispatchTask removeAction = new DispatchTask(activity, folder, playlist, 4);
            options.add(new ListOption(removeLabel, R.drawable.playlist_remove, removeAction, 2));
         }
         // Refresh is always the last option.
         MenuActionTask refreshAction = new MenuActionTask(folder, activity, 4);
         options.add(new ListOption(refreshLabel, R.drawable.quantum_ic_refresh_white_24, refreshAction, 3));
         options.size();
         list.addAll(options);
         // The adapter reload is posted to the main thread, and only while the screen is still
         // attached.
         if (screen.isAttached()) {
            UiUtils.postToMainThread(new ReloadTask(12, optionsView));
         }
         return;
      }
      case 7: {
         BaseScreen screen = (EntityListFragment) this.first;
         FragmentActivity activity = (FragmentActivity) this.second;
         PodcastListViewModel podcasts = (PodcastListViewModel) this.third;
         ArrayList list = (ArrayList) this.fifth;
         OptionsAdapter optionsView = (OptionsAdapter) this.fourth;
         // The all-podcasts view offers refresh, import and export; a single podcast's options
         // depend on whether a subscription row exists for it.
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
            // A null row from the blocking lookup means no subscription, so only subscribe and
            // share are offered; otherwise refresh, share and delete are.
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
               EventTask deleteAction = new EventTask(screen, 27, podcasts);
               options.add(new ListOption(deleteLabel, R.drawable.delete, deleteAction, 2));
            }
         }
         options.size();
         list.addAll(options);
         if (screen.isAttached()) {
            UiUtils.postToMainThread(new ReloadTask(12, optionsView));
         }
         return;
      }
      // Every kind other than 0 to 7 builds the playlist options menu.
      default: {
         BaseScreen screen = (QueueFragment) this.first;
         Context context = (FragmentActivity) this.second;
         PlaylistViewModel playlist = (PlaylistViewModel) this.third;
         ArrayList list = (ArrayList) this.fifth;
         OptionsAdapter optionsView = (OptionsAdapter) this.fourth;
         new ListView(context).setDivider(null);
         ArrayList options = new ArrayList<>();
         // The delete label comes from the screen's host context, while the home-screen label uses
         // the passed activity.
         String deleteLabel = screen.requireHostContext().getString(R.string.delete_playlist_action);
         if (Build.VERSION.SDK_INT >= 26) {
            PlaylistActionTask homescreenAction = new PlaylistActionTask(context, 3, playlist);
            String homescreenLabel = context.getString(R.string.add_to_homescreen);
            options.add(new ListOption(homescreenLabel, R.drawable.add_to_home_screen, homescreenAction, 2));
         }
         // Delete is always offered, after the optional home-screen entry.
         PlaylistActionTask deleteAction = new PlaylistActionTask(screen, 4, playlist);
         options.add(new ListOption(deleteLabel, R.drawable.delete, deleteAction, 2));
         options.size();
         list.addAll(options);
         if (screen.isAttached()) {
            UiUtils.postToMainThread(new ReloadTask(12, optionsView));
         }
         return;
      }
      }
   }
}
