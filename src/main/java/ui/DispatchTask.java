/*
 * Bundles a task number and three untyped objects into one Runnable, so that many unrelated
 * deferred jobs can be handed to executors and UI-thread helpers as a single type. These jobs
 * include playlist edits, row highlighting, Drive setup, radio search, result filtering, player
 * queries and work bookkeeping. run switches on taskId and casts target, owner and extra to the
 * types that branch expects, so every construction must pair a task number with objects of
 * matching types. Tasks 14 and 13 work as a pair: enqueueUniqueWork launches a run and attaches a
 * DispatchTask with id 13 that does the completion bookkeeping under the same lock k.
 */
package ui;

import android.content.Context;
import android.net.Uri;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import de.sfuhrm.radiobrowser4j.SearchMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.GoogleDriveSync;
import net.renvetix.androidmusicplayer.viewmodel.HeaderItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import net.renvetix.androidmusicplayer.viewmodel.ResultsObserver;
import net.renvetix.androidmusicplayer.viewmodel.SearchResults;

import actions.IndexedAction;
import callbacks.FlagTask;
import core.PairTask;
import core.Services;
import data.MediaFileDao;
import data.MediaQuery;
import app.database.PlaylistEntity;
import data.PlaylistQuery;
import app.database.PlaylistToGoogleDriveFileEntity;
import data.PodcastProgress;
import data.PodcastRepository;
import drive.DriveClient;
import filters.MediaFilter;
import listeners.ClickAction;
import model.Episode;
import model.SyncProgress;
import notices.PlaylistNotice;
import prefs.AppPreferences;
import radio.RadioBrowserClient;
import tasks.IndexedTask;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import app.playback3.AudioPlayer;
import analytics.AnalyticsEvent;
import core.UnpurchasedItemDialog;
import app.playback3.YouTubeAwarePlayer;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/* Runs one of several deferred tasks, selected by taskId, on the three captured objects. */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 18 have their own case, and any other value falls to
     * the default, which filters search results.
     */
    public final int taskId;
    /**
     * target, owner and extra are cast in run to whatever the selected case expects, so a type
     * mismatch surfaces as ClassCastException when the task runs, not when it is built.
     */
    public final Object target;
    public final Object owner;
    public final Object extra;

    /**
     * Stores the arguments as given, with target first and owner second.
     */
    public DispatchTask(Object target, Object owner, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.owner = owner;
        this.extra = extra;
    }

    /**
     * Runs for task 14, with target, owner and extra taken as the holder, the start token and
     * optional runtime extras. It loads the spec for the token's id through database.u. Then,
     * under lock k, it either joins an existing run, sends a stale token to h, or builds and
     * launches a new wrapper, recording it in g and a fresh token set in h, both keyed by the id
     * string.
     */
    private final void enqueueUniqueWork() {
        u9.q_2 typedHolder = (u9.q_2) this.target;
        v5.h_2 startStopToken = (v5.h_2) this.owner;
        yh.c_2 runtimeExtras = (yh.c_2) this.extra;
        v5.c_2 workProcessor = (v5.c_2) typedHolder.q;
        workProcessor.getClass();
        c6.i_2 workSpecId = startStopToken.a;
        final String workId = workSpecId.a;
        ArrayList tags = new ArrayList();
        androidx.room.RoomDatabase database = workProcessor.e;
        hi.c_2 workSpecQuery = new hi.c_2(5, workProcessor, tags, workId);
        c6.p_2 workSpec = (c6.p_2) database.u(new a5.h_2(1, workSpecQuery));
        // A missing spec is logged with the token's id and the token is passed to h; nothing is
        // started and neither map is touched.
        if (workSpec == null) {
            u5.v_2.e().h(v5.c_2.l, "Didn't find WorkSpec for id " + workSpecId);
            workProcessor.h(workSpecId);
            return;
        }
        // Every check and map update here holds lock k, the same lock task 13 takes, so
        // registration and completion bookkeeping on different threads cannot interleave.
        synchronized (workProcessor.k) {
            // When f reports the id as present, the new token is added only if its .b equals the
            // .b of the first stored token (both 2, say). A stored 2 against a new 3 sends the
            // token to h instead, and no second wrapper is built either way.
            if (workProcessor.f(workId)) {
                Set set = (Set) workProcessor.h.get(workId);
                if (((v5.h_2) set.iterator().next()).a.b == workSpecId.b) {
                    set.add(startStopToken);
                    u5.v_2.e().a(v5.c_2.l, "Work " + workSpecId + " is already enqueued for processing");
                } else {
                    workProcessor.h(workSpecId);
                }
                return;
            }
            // A spec whose t differs from the token's .b is not started; the token goes to h.
            if (workSpec.t != workSpecId.b) {
                workProcessor.h(workSpecId);
                return;
            }
            v5.u_2 builder = new v5.u_2(workProcessor.b, workProcessor.c, workProcessor.d, workProcessor, workProcessor.e, workSpec, tags);
            // Null extras leave the builder's own h as the constructor set it.
            if (runtimeExtras != null) {
                builder.h = runtimeExtras;
            }
            final v5.b0_2 workerWrapper = new v5.b0_2(builder);
            zg.p_2 dispatcher = (zg.p_2) workerWrapper.e.B;
            zg.t0_2 job = zg.u_2.c();
            dispatcher.getClass();
            x.k_2 future = ca.b_2.l(si.a_2.k(dispatcher, job), new v5.z_2(workerWrapper, null, 1));
            // Completion goes to task 13 with the processor, future and wrapper. It is attached
            // before g and h are filled, but task 13 also locks k, so on another thread it waits
            // until this block has stored the wrapper and the tokens.
            DispatchTask dispatchTask = new DispatchTask((Object) workProcessor, (Object) future, (Object) workerWrapper, 13);
            future.q.d(dispatchTask, (e6.b_2) workProcessor.d.D);
            workProcessor.g.put(workId, workerWrapper);
            HashSet tokens = new HashSet();
            tokens.add(startStopToken);
            workProcessor.h.put(workId, tokens);
        }
        // Logged after the lock is released and only for runs that were launched; every early
        // return skips it.
        u5.v_2.e().a(v5.c_2.l, v5.c_2.class.getSimpleName() + ": processing " + workSpecId);
    }

    /**
     * The locals start as defaults shared across cases. query stays null unless case 18 trims
     * text, reschedule stays true unless case 13 reads a result, and matched stays false until
     * case 2 or 9 finds the playing file under the shown item.
     */
    @Override
    public final void run() {
        int task = this.taskId;
        String query = null;
        boolean reschedule = true;
        boolean matched = false;
        switch (task) {
            case 0:
                AddToPlaylistFragment addToPlaylistFragment = (AddToPlaylistFragment) this.target;
                // The snackbar is shown first, then the sheet is dismissed; allowing state loss
                // lets the dismiss go through even after the activity has saved its state.
                UiUtils.showAddedToPlaylistSnackbar((FragmentActivity) this.owner, (PlaylistEntity) this.extra);
                addToPlaylistFragment.dismissAllowingStateLoss();
                break;
            case 1:
                GoogleDriveFolderDialog googleDriveFolderDialog = (GoogleDriveFolderDialog) this.target;
                FragmentActivity activity = (FragmentActivity) this.owner;
                // The extra string is parsed as a Uri, and the returned flag goes back to the
                // dialog as FlagTask 2 on the UI thread.
                boolean selected = GoogleDriveFolderDialog.applySharedFolderUrl(activity, Uri.parse((String) this.extra));
                UiUtils.runOnUiThreadSafely(activity, new FlagTask(googleDriveFolderDialog, selected, 2));
                break;
            case 2:
                ChipViewHolder chipViewHolder = (ChipViewHolder) this.target;
                LibraryItem libraryItem = (LibraryItem) this.owner;
                Context context = (Context) this.extra;
                // Skipped when the holder has been rebound to another item since this task was
                // created, so a late result cannot touch a recycled row.
                if (libraryItem.isSameAs(chipViewHolder.currentEntity)) {
                    // Further work for the same item goes to the CPU pool as PairTask 14, separate
                    // from the highlight computed below.
                    ThreadPools.cpuPool.execute(new PairTask(chipViewHolder, 14, libraryItem));
                    MediaFileViewModel currentFile = Services.getCurrentMediaFile(context);
                    LibraryItem shownItem = chipViewHolder.currentEntity;
                    // Highlighted only when an item is shown, something is playing and the shown
                    // item accepts it; any null leaves matched false.
                    if (shownItem != null && currentFile != null && shownItem.accepts(currentFile)) {
                        matched = true;
                    }
                    UiUtils.postToMainThread(new FlagTask(chipViewHolder, matched, 3));
                    break;
                }
                break;
            case 3:
                CreatePlaylistDialogFragment createPlaylistDialogFragment = (CreatePlaylistDialogFragment) this.target;
                FragmentActivity activity2 = (FragmentActivity) this.owner;
                DriveItem driveItem = (DriveItem) this.extra;
                // The playlist is created from the trimmed name before membership is checked, so
                // it exists even when the item was already in it.
                PlaylistEntity playlist = CreatePlaylistDialogFragment.createPlaylist(activity2, createPlaylistDialogFragment.nameEditText.getText().toString().trim());
                // If the item is already present, notice 1 is shown. Otherwise notice 2 is shown
                // only when add returns exactly 1; any other return shows no notice.
                if (PlaylistToGoogleDriveFileEntity.contains(playlist.playlistId, driveItem)) {
                    UiUtils.postToMainThread(new PlaylistNotice(activity2, playlist, 1));
                } else {
                    if (PlaylistToGoogleDriveFileEntity.add(playlist.playlistId, driveItem) == 1) {
                        UiUtils.runOnUiThreadSafely(activity2, new PlaylistNotice(activity2, playlist, 2));
                    }
                }
                // Runs on every path through this case, after whichever notice applied.
                UiUtils.runOnUiThreadSafely(activity2, new IndexedTask(11, createPlaylistDialogFragment));
                break;
            case 4:
                FragmentActivity activity3 = (FragmentActivity) this.owner;
                PlaylistViewModel playlistViewModel = (PlaylistViewModel) this.target;
                // Toast only when remove returns true; a false result is silent.
                if (PlaylistToGoogleDriveFileEntity.remove(((PlaylistEntity) this.extra).playlistId, playlistViewModel)) {
                    UiUtils.showToast(activity3, R.string.removed_from_playlist);
                }
                break;
            case 5:
                PlaylistQueueRow playlistQueueRow = (PlaylistQueueRow) this.target;
                PlaylistViewModel playlistViewModel2 = (PlaylistViewModel) this.owner;
                Context context2 = (Context) this.extra;
                DriveItem driveItem2 = playlistQueueRow.item;
                // A row with no item does nothing here.
                if (driveItem2 != null) {
                    // Acts only while the row still shows the same file id as the view model;
                    // TextUtils.equals treats two nulls as equal.
                    if (TextUtils.equals(playlistViewModel2.fileId, driveItem2.fileId)) {
                        FragmentActivity rowActivity = playlistQueueRow.activity;
                        AppPreferences preferences = playlistViewModel2.getPreferences(rowActivity);
                        UiUtils.runOnUiThreadSafely(rowActivity, new PairTask(playlistQueueRow, 16, preferences));
                        MediaFileViewModel currentFile2 = Services.getCurrentMediaFile(context2);
                        // The row is highlighted when something is playing and the row's item
                        // contains it.
                        UiUtils.setControlBackground(playlistQueueRow.a_3, currentFile2 != null && playlistQueueRow.item.contains(currentFile2));
                        String playlistId = playlistViewModel2.fileId;
                        // The blocking PlaylistQuery runs only for a view model that needs sync,
                        // has never synced (syncedAt 0 or below) and has at least one row. The row
                        // count is passed in with the id, so 12 rows gives PlaylistQuery(12, id,
                        // 0).
                        if (playlistViewModel2.needsSync() && playlistViewModel2.syncedAt <= 0) {
                            int rowCount = AppDatabase.INSTANCE.mediaFileDao().getRowCount(playlistId);
                            if (rowCount > 0) {
                                ((Integer) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) AppDatabase.INSTANCE.mediaFileDao().database, false, true, new PlaylistQuery(rowCount, playlistId, 0))).intValue();
                            }
                        }
                    }
                } else {
                    playlistViewModel2.getClass();
                }
                break;
            case 6:
                FragmentActivity activity4 = (FragmentActivity) this.owner;
                MediaFileViewModel mediaFileViewModel = (MediaFileViewModel) this.target;
                // Same as task 4, but for a single media file.
                if (PlaylistToGoogleDriveFileEntity.remove(((PlaylistEntity) this.extra).playlistId, mediaFileViewModel)) {
                    UiUtils.showToast(activity4, R.string.removed_from_playlist);
                }
                break;
            case 7:
                MediaPlayerFragment mediaPlayerFragment = (MediaPlayerFragment) this.target;
                FragmentActivity activity5 = (FragmentActivity) this.owner;
                AnalyticsEvent episode = (AnalyticsEvent) this.extra;
                // The prompt is shown before the fragment is removed; the removal commits allowing
                // state loss, so it still applies after the activity has saved its state.
                new UnpurchasedItemDialog(activity5).showPrompt(episode);
                FragmentManager fragmentManager = mediaPlayerFragment.getActivity().getSupportFragmentManager();
                fragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(mediaPlayerFragment);
                transaction.commitAllowingStateLoss();
                break;
            case 8:
                FragmentActivity activity6 = (FragmentActivity) this.owner;
                ad.u_2 account = (ad.u_2) this.target;
                View view2 = (View) this.extra;
                Context applicationContext = activity6.getApplicationContext();
                MusicApplication musicApplication = (MusicApplication) applicationContext;
                // The new client is stored on the application before Services.getDriveClient is
                // asked for an accessible client, which may come back null.
                DriveClient driveClient = new DriveClient(applicationContext, account);
                musicApplication.extraHelper.driveHelper = driveClient;
                DriveClient accessibleClient = Services.getDriveClient(applicationContext, activity6);
                // Null means Drive cannot be reached: a toast, then IndexedAction 1 on the UI
                // thread.
                if (accessibleClient == null) {
                    UiUtils.showToast(activity6, R.string.google_drive_not_accessible_msg);
                    UiUtils.runOnUiThreadSafely(activity6, new IndexedAction(1));
                } else {
                    // The finally block posts IndexedAction 1 after both the success and the
                    // IOException paths, because a break inside try still runs it; so every branch
                    // of this case posts it exactly once.
                    try {
                        try {
                            // Lists the Drive root. On success the shared folder becomes root with
                            // no resource key, sync starts, and the returned count becomes the
                            // progress total.
                            int fileCount = accessibleClient.listFolder("root", null, false, true);
                            AppPreferences.setSharedFolderId("root");
                            AppPreferences.setResourceKey(null);
                            GoogleDriveSync.start(activity6, com.bumptech.glide.d_2.e(activity6), true);
                            SyncProgress.setTotal(fileCount);
                            break;
                        } catch (IOException e) {
                            // On failure PairTask 24 receives the activity and the view, and the
                            // stack trace is printed.
                            UiUtils.runOnUiThreadSafely(activity6, new PairTask(activity6, 24, view2));
                            e.printStackTrace();
                            break;
                        }
                    } finally {
                        UiUtils.runOnUiThreadSafely(activity6, new IndexedAction(1));
                    }
                }
                break;
            case 9:
                FolderViewHolder folderViewHolder = (FolderViewHolder) this.target;
                DriveFolderViewModel folderViewModel = (DriveFolderViewModel) this.owner;
                Context context3 = (Context) this.extra;
                // Same stale-holder guard and CPU-pool hand-off as task 2, but the background is
                // set directly here instead of being posted.
                if (folderViewModel.isSameAs(folderViewHolder.item)) {
                    ThreadPools.cpuPool.execute(new PairTask(folderViewHolder, 25, folderViewModel));
                    MediaFileViewModel currentFile3 = Services.getCurrentMediaFile(context3);
                    View view3 = folderViewHolder.itemView;
                    DriveFolderViewModel shownFolder = folderViewHolder.item;
                    if (shownFolder != null && currentFile3 != null && shownFolder.accepts(currentFile3)) {
                        matched = true;
                    }
                    UiUtils.setControlBackground(view3, matched);
                    break;
                }
                break;
            case 10:
                PodcastViewHolder podcastViewHolder = (PodcastViewHolder) this.target;
                PodcastListViewModel podcastListViewModel = (PodcastListViewModel) this.owner;
                Context context4 = (Context) this.extra;
                if (podcastListViewModel.isSameAs(podcastViewHolder.entity)) {
                    ThreadPools.cpuPool.execute(new PairTask(podcastViewHolder, 28, podcastListViewModel));
                    DriveItem currentItem = Services.getCurrentMediaFile(context4);
                    PodcastListViewModel shownPodcast = podcastViewHolder.entity;
                    // With a podcast shown and a current item, the row is highlighted when a
                    // PodcastProgress row is found for the feed URL and the current file id.
                    // String.valueOf turns a null rssUri into the text "null".
                    if (shownPodcast != null && currentItem != null) {
                        View view4 = podcastViewHolder.itemView;
                        String feedUrl = String.valueOf(shownPodcast.rssUri);
                        PodcastRepository podcastRepository = AppDatabase.INSTANCE.podcastRepository();
                        String mediaId = currentItem.fileId;
                        UiUtils.setControlBackground(view4, (PodcastProgress) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) podcastRepository.database, true, false, new MediaQuery(5, feedUrl, mediaId)) != null);
                        break;
                    }
                }
                break;
            case 11:
                RenameArtistDialog renameArtistDialog = (RenameArtistDialog) this.target;
                MediaFileViewModel mediaFileViewModel2 = (MediaFileViewModel) this.owner;
                String artist = (String) this.extra;
                MediaFileDao mediaFileDao = AppDatabase.INSTANCE.mediaFileDao();
                String mediaId2 = mediaFileViewModel2.fileId;
                // Updates the artist for one file id; the returned Integer is the number of
                // changed rows.
                Integer updatedRows = (Integer) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) mediaFileDao.database, false, true, new MediaQuery(0, artist, mediaId2));
                // Exactly one changed row counts as success; 0 or 2 both show the failure toast,
                // and the count is passed along with the message.
                if (updatedRows.intValue() != 1) {
                    UiUtils.showToast(renameArtistDialog.getContext(), R.string.failed_to_update_artist);
                    si.a_2.m("Failed to update artist, expected 1 row change, found %,d", updatedRows);
                } else {
                    // Success is reported back to the dialog as PairTask 29 on the main thread.
                    UiUtils.postToMainThread(new PairTask(renameArtistDialog, 29, mediaFileViewModel2));
                }
                break;
            case 12:
                PageViewHolder pageViewHolder = (PageViewHolder) this.target;
                MaterialButton materialButton = pageViewHolder.titleButton;
                String label = (String) this.owner;
                HeaderItem headerItem = (HeaderItem) this.extra;
                // 8 is View.GONE and 0 is View.VISIBLE. A null label hides the button whatever the
                // header type.
                if (label == null) {
                    materialButton.setVisibility(8);
                } else if (headerItem.type.equals("sort_header")) {
                    materialButton.setVisibility(8);
                    String title = headerItem.getTitle(pageViewHolder.appContext);
                    ClickAction clickAction = new ClickAction(8, pageViewHolder);
                    TextView textView = pageViewHolder.sortHeader;
                    textView.setVisibility(0);
                    textView.setText(title);
                    textView.setOnClickListener(clickAction);
                } else {
                    materialButton.setVisibility(0);
                    materialButton.setText(label);
                }
                break;
            case 13:
                v5.c_2 processor = (v5.c_2) this.target;
                x.k_2 future = (x.k_2) this.owner;
                v5.b0_2 workerWrapper = (v5.b0_2) this.extra;
                processor.getClass();
                try {
                    // A failed or interrupted future keeps reschedule at true, while a normal
                    // result replaces it; a false result, for example, reports no reschedule.
                    reschedule = (Boolean) future.q.get();
                } catch (InterruptedException | ExecutionException e) {
                    // a failed or interrupted run keeps the default of rescheduling
                }
                synchronized (processor.k) {
                    // The id is rebuilt from the wrapper, and b runs only when d returns this very
                    // wrapper instance, so a different wrapper stored under the same id is left in
                    // place.
                    c6.i_2 workId = hd.u_2.j(workerWrapper.a);
                    String workIdValue = workId.a;
                    if (processor.d(workIdValue) == workerWrapper) {
                        processor.b(workIdValue);
                    }
                    u5.v_2.e().a(v5.c_2.l, v5.c_2.class.getSimpleName() + " " + workIdValue + " executed; reschedule = " + reschedule);
                    // Every listener in j receives the id and the reschedule flag while lock k is
                    // still held.
                    for (v5.a_2 listener : (ArrayList<v5.a_2>) processor.j) {
                        listener.d(workId, reschedule);
                    }
                }
                break;
            case 14:
                enqueueUniqueWork();
                break;
            case 15:
                AudioPlayer playerHolder = (AudioPlayer) this.target;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.owner;
                ConditionVariable conditionVariable = (ConditionVariable) this.extra;
                YouTubeAwarePlayer player = playerHolder.player;
                player.isCurrentMediaItemSeekable();
                // The flag is stored before the ConditionVariable opens, so any thread waiting on
                // it reads the seekable value once it wakes.
                atomicBoolean.set(player.isCurrentMediaItemSeekable());
                conditionVariable.open();
                break;
            case 16:
                ((AudioPlayer) this.target).setVideoSurface((View) this.owner, (Surface) this.extra);
                break;
            case 17:
                ((androidx.lifecycle.LiveData) this.target).e((FragmentActivity) this.owner, (ResultsObserver) this.extra);
                break;
            case 18:
                String searchText = (String) this.target;
                Context context5 = (Context) this.owner;
                androidx.lifecycle.LiveData results = (androidx.lifecycle.MutableLiveData) this.extra;
                List stations;
                try {
                    RadioBrowserClient client = RadioBrowserClient.INSTANCE;
                    // Null text leaves query null. Null, empty or whitespace-only text then yields
                    // an empty list without calling the radio client.
                    if (searchText != null) {
                        query = searchText.trim();
                    }
                    // Searches stations by name, capped at 50 results.
                    stations = TextUtils.isEmpty(query) ? Collections.emptyList() : RadioBrowserClient.search(query, SearchMode.BYNAME, 50);
                } catch (IOException e) {
                    // A connection failure shows a toast, passes SearchResults.EMPTY to results
                    // and leaves the case before the mapping below.
                    UiUtils.showToast(context5, R.string.public_radio_connection_failed);
                    results.i(SearchResults.EMPTY);
                    break;
                }
                results.i(SearchResults.fromStations(fc.b_2.d(stations, new c6.s_2(14))));
                break;
            default:
                // Keeps only the media files the filter matches, in their original order, and
                // copies folders, albums, artists and playlists unchanged into a new
                // SearchResults. For example, 10 files with 3 matches gives results holding those
                // 3 files and the same other lists.
                MediaFilter filter = (MediaFilter) this.target;
                SearchResults searchResults = (SearchResults) this.owner;
                androidx.lifecycle.LiveData filteredResults = (androidx.lifecycle.MutableLiveData) this.extra;
                ArrayList matches = new ArrayList(searchResults.mediaFiles.size());
                List mediaFiles = searchResults.mediaFiles;
                for (MediaFileViewModel mediaFile : (List<MediaFileViewModel>) mediaFiles) {
                    if (filter.matches(mediaFile)) {
                        matches.add(mediaFile);
                    }
                }
                mediaFiles.size();
                matches.size();
                ArrayList folders = new ArrayList(searchResults.folders);
                ArrayList albums = new ArrayList(searchResults.albums);
                ArrayList artists = new ArrayList(searchResults.artists);
                new ArrayList(mediaFiles);
                ArrayList playlists = new ArrayList(searchResults.playlists);
                ArrayList filteredMediaFiles = new ArrayList(matches);
                filteredResults.i(new SearchResults(folders, albums, artists, filteredMediaFiles, playlists));
                break;
        }
    }

    /**
     * Takes the activity first but stores it as owner, so target and owner trade places compared
     * with the other constructor.
     */
    public DispatchTask(FragmentActivity activity, Object target, Object extra, int taskId) {
        this.taskId = taskId;
        this.owner = activity;
        this.target = target;
        this.extra = extra;
    }
}
