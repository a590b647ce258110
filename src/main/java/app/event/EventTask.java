/*
 * Runs one of many small jobs as a Runnable, chosen by an integer kind that also fixes how the
 * stored target and payload are cast in run. Kinds 0 to 28 each have a switch branch, and any
 * other value goes to the rename-dialog default. Event-bus handlers, activities, fragments and
 * view holders build an instance and hand it to a thread pool or the main thread. Some branches
 * build another EventTask to finish on another thread: 7 hands off to 8, 14 to 15, and 25 to 26.
 * Kinds 0 to 2 share the downloadIfNeeded gate and the background service that plays or loads the
 * track.
 */
package app.event;

import androidx.room.RoomDatabase;

import com.google.auth.oauth2.GoogleCredentials;

import android.accounts.Account;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

import analytics.Analytics;
import events.ArtistDeletedEvent;
import app.artwork.Artwork;
import app.artwork.VectorArtwork;
import app.database.DatabaseQueryTask;
import app.database.GoogleDriveFileStatements;
import app.database.MetaInfo;
import app.database.BillingManager;
import app.database.PlaylistEntity;
import app.database.PlaylistToGoogleDriveFileEntity;
import app.database.SongSuggestionDao;
import app.drive.GoogleDriveHelper;
import app.drive.util.DriveUtils;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import logging.AppLog;
import app.playback.DownloadRequestEvent;
import app.playback.LoadRequestEvent;
import app.playback.PlayRequestEvent;
import events.PlaybackEvent;
import events.PlaybackSnapshot;
import prefs.AppPreferences;
import app.playback2.PlaylistQueries;
import app.refresh.ListRefresher;
import app.playback.SongPlayTask;
import app.tasks.QueueUpdateTask;
import app.tasks.ReloadTask;
import app.util.DaoWriteFunction;
import app.views.ChipTarget;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.chip.Chip;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import events.LoadingEvent;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.service.BackgroundService;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import td.m_2;
import td.q_2;
import td.s_2;

import ui.AddToPlaylistFragment;
import ui.AdsVisibilityTask;
import ui.ChipViewHolder;
import ui.CreatePlaylistDialogFragment;
import ui.DriveRootSetupTask;
import ui.EntityListFragment;
import ui.FileItemViewHolder;
import ui.FolderViewHolder;
import ui.MediaPlayerFragment;
import ui.NuxFragment;
import ui.PodcastViewHolder;
import ui.RenameArtistDialog;
import ui.SongViewHolder;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

public final class EventTask implements Runnable {
    /**
     * Picks the switch branch. The number must match the runtime types of target and payload,
     * because run casts both without checking.
     */
    public final int kind;
    /**
     * Receiver of the job, cast in run to the type the kind expects. For example, it is a
     * DownloadSubscriber for 0 to 2 and a MainActivity for 3 to 8.
     */
    public final Object target;

    /**
     * Argument of the job, cast per kind. For example, it is a Throwable for 10 and a Uri for 17.
     */
    public final Object payload;

    @Override
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            // Download only. The boolean result is dropped, so a failed or canceled download shows
            // up only through the toasts inside downloadIfNeeded.
            case 0:
                ((DownloadSubscriber) target).downloadIfNeeded(((DownloadRequestEvent) payload).media);
                return;
            case 1: {
                DownloadSubscriber downloadSubscriber = (DownloadSubscriber) target;
                PlayRequestEvent playRequestEvent = (PlayRequestEvent) payload;
                MediaFileViewModel media = playRequestEvent.media;
                int source = playRequestEvent.source;
                Context context = downloadSubscriber.context;
                boolean isLocalFile = media.isLocalFile();
                String mediaId = media.fileId;
                // Only local files behind a content URI are checked for existence before playing.
                // Other URIs and non-local media go straight to the download gate.
                if (isLocalFile) {
                    Uri uri = media.getPlayableUri();
                    if (TextUtils.equals(uri.getScheme(), "content")) {
                        // A null cursor or an empty one means the provider no longer has the file.
                        // The try-with-resources closes the cursor on every path, including the
                        // early return.
                        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                            if (cursor == null || !cursor.moveToFirst()) {
                                AppLog.warn("localFileStillExists/fail to find local file %s", uri);
                                // Besides the toast, a write transaction keyed by the file id runs
                                // on the Room database, and the job returns without trying to
                                // play.
                                UiUtils.showToast(context, R.string.local_file_missing, media.title);
                                ((Integer) androidx.room.util.DBUtil.performBlocking((RoomDatabase) AppDatabase.instance.googleDriveFileDao().database, false, true,
                                        new DatabaseQueryTask(mediaId, 6))).intValue();
                                return;
                            }
                        } catch (SecurityException | IllegalArgumentException | UnsupportedOperationException
                                | IllegalStateException e) {
                            // A failed query means the file's presence is unknown, not that it is
                            // missing. The error is logged at level 5 and playback goes on.
                            AppLog.log(5, "localFileStillExists/Failed to confirm if the local file still exists", e,
                                    new Object[0]);
                        }
                    }
                }
                // Nothing below runs unless downloadIfNeeded returns true: YouTube tracks, web
                // files while pre-caching is off, cached tracks, and successful downloads.
                if (downloadSubscriber.downloadIfNeeded(media)) {
                    PlaybackSnapshot playbackSnapshot = MediaHelper.getPlaybackState();
                    MediaFileViewModel previousMedia;
                    // The snapshot is the sticky PlaybackSnapshot event. With none, or with a
                    // state other than PROGRESS, no previous track is kept for suggestions.
                    if (playbackSnapshot != null && playbackSnapshot.state == PlaybackEvent.PROGRESS) {
                        long duration = playbackSnapshot.duration;
                        long position = playbackSnapshot.position;
                        // Needs more than 80 percent played, using integer division. With duration
                        // 200000, position 170000 gives 85 and counts, while 161999 gives 80 and
                        // does not. A zero duration skips the division and gives null.
                        if (duration > 0L && position * 100L / duration > 80L) {
                            previousMedia = playbackSnapshot.media;
                        } else {
                            previousMedia = null;
                        }
                    } else {
                        previousMedia = null;
                    }
                    // A null playable URI ends the job quietly, with nothing played and nothing
                    // recorded.
                    if (media.getPlayableUri() != null) {
                        Intent buildIntent = BackgroundService.buildIntent(context, "play", media);
                        BackgroundService backgroundService = ((MusicApplication) context.getApplicationContext()).backgroundService;
                        // A running service gets the track on the main thread through SongPlayTask
                        // mode 1. Otherwise the service is started in the foreground with a play
                        // intent carrying the track.
                        if (backgroundService != null) {
                            UiUtils.postToMainThread(new SongPlayTask(backgroundService, media, 1));
                        } else {
                            try {
                                androidx.core.content.ContextCompat.startForegroundService(context, buildIntent);
                            } catch (Exception e) {
                                Handler handler = UiUtils.mainHandler;
                                Analytics.logException(new Exception("Failed to start BackgroundService to play media", e));
                                return;
                            }
                        }
                        // A move from the nearly finished track to a different file is recorded
                        // only when the request's source is 2. Other sources play without touching
                        // suggestions.
                        if (previousMedia != null && !media.isSameFileAs(previousMedia) && source == 2) {
                            String previousId = previousMedia.fileId;
                            // Read-only lookup of the row for the pair (previous id, new id).
                            MetaInfo songSuggestionFor = (MetaInfo) androidx.room.util.DBUtil.performBlocking((RoomDatabase) AppDatabase.instance.songSuggestionDao().database, true, false, new GoogleDriveFileStatements(6, previousId, mediaId));
                            // The first time a pair is seen, a row is inserted with the previous
                            // id in title, the new id in label and a count of 1.
                            if (songSuggestionFor == null) {
                                MetaInfo newSuggestion = new MetaInfo();
                                newSuggestion.title = previousId;
                                newSuggestion.label = mediaId;
                                newSuggestion.count = 1;
                                SongSuggestionDao songSuggestionDao = AppDatabase.instance.songSuggestionDao();
                                MetaInfo[] newSuggestions = {newSuggestion};
                                androidx.room.util.DBUtil.performBlocking((RoomDatabase) songSuggestionDao.database, false, true, new DaoWriteFunction(songSuggestionDao, 7, newSuggestions));
                            } else {
                                // A repeat of the pair raises the fetched count by one, for
                                // example from 3 to 4, and writes the row back in a write
                                // transaction.
                                songSuggestionFor.count++;
                                SongSuggestionDao songSuggestionDao = AppDatabase.instance.songSuggestionDao();
                                androidx.room.util.DBUtil.performBlocking((RoomDatabase) songSuggestionDao.database, false, true, new DaoWriteFunction(songSuggestionDao, 8, songSuggestionFor));
                            }
                        }
                    }
                }
                return;
            }
            // Unlike play, load skips both downloadIfNeeded and the suggestion logic. It hands the
            // track to a running service in SongPlayTask mode 2, or starts the service with a load
            // intent through plain startService.
            case 2: {
                DownloadSubscriber downloadSubscriber = (DownloadSubscriber) target;
                MediaFileViewModel media = ((LoadRequestEvent) payload).media;
                Context context = downloadSubscriber.context;
                if (media.getPlayableUri() != null) {
                    WeakHashMap instances = MediaHelper.instances;
                    BackgroundService backgroundService = ((MusicApplication) context.getApplicationContext()).backgroundService;
                    if (backgroundService != null) {
                        UiUtils.postToMainThread(new SongPlayTask(backgroundService, media, 2));
                    } else {
                        Intent buildIntent = BackgroundService.buildIntent(context, "load", media);
                        try {
                            context.startService(buildIntent);
                        } catch (Exception e) {
                            Handler handler = UiUtils.mainHandler;
                            Analytics.logException(new Exception("Failed to start BackgroundService to load media", e));
                        }
                    }
                }
                return;
            }
            case 3: {
                MainActivity mainActivity = (MainActivity) target;
                Uri uri = (Uri) payload;
                int defaultState = MainActivity.DEFAULT_VALUE;
                // The search receives the URI's full string form.
                mainActivity.setSearchQuery(uri.toString());
                return;
            }
            case 4: {
                MainActivity mainActivity = (MainActivity) target;
                String message = (String) payload;
                int defaultState = MainActivity.DEFAULT_VALUE;
                // The snackbar carries a turn-on action that runs MainUiTask mode 3 when tapped.
                UiUtils.showSnackbar(mainActivity, message, mainActivity.getString(R.string.turn_on), new MainUiTask(mainActivity, 3));
                return;
            }
            case 5: {
                MainActivity mainActivity = (MainActivity) target;
                SearchableInfo searchableInfo = (SearchableInfo) payload;
                SearchView searchView = mainActivity.searchView;
                // The search view may not exist yet. In that case the searchable info is dropped
                // with a warning and is not kept for later.
                if (searchView == null) {
                    AppLog.warn("searchView is null");
                } else {
                    searchView.setSearchableInfo(searchableInfo);
                    mainActivity.linkSearchToRecyclerViewAdapter();
                }
                return;
            }
            case 6: {
                MainActivity mainActivity = (MainActivity) target;
                LibraryItem libraryItem = (LibraryItem) payload;
                int defaultState = MainActivity.DEFAULT_VALUE;
                try {
                    libraryItem.sync(mainActivity, true);
                } finally {
                    UiUtils.runOnUiThreadSafely(mainActivity, new MainUiTask(mainActivity, 4));
                }
                return;
            }
            case 7: {
                MainActivity mainActivity = (MainActivity) target;
                Account account = (Account) payload;
                int defaultState = MainActivity.DEFAULT_VALUE;
                // Asks for Google credentials for the chosen account. A null result only shows a
                // toast, while a result is passed to kind 8 on the UI thread, which works on
                // views.
                GoogleCredentials credential = DriveUtils.getGoogleSession(mainActivity, account);
                if (credential == null) {
                    UiUtils.showToast(mainActivity, R.string.failed_to_get_account_access_msg);
                } else {
                    UiUtils.runOnUiThreadSafely(mainActivity, new EventTask(mainActivity, 8, credential));
                }
                return;
            }
            case 8: {
                MainActivity mainActivity = (MainActivity) target;
                GoogleCredentials credential = (GoogleCredentials) payload;
                int defaultState = MainActivity.DEFAULT_VALUE;
                Analytics.firebaseAnalytics.logEvent("GoogleDriveLogin", null);
                Fragment fragment = mainActivity.getSupportFragmentManager().findFragmentById(R.id.nux_container_view);
                // With no onboarding fragment there is no setup UI to drive. The absence is
                // reported only when no Drive folder id is stored and local sync is off.
                if (fragment == null) {
                    if (TextUtils.isEmpty(AppPreferences.getSharedFolderId())
                            && !AppPreferences.prefs.getBoolean("local_sync_enabled", false)) {
                        Analytics.logException(new Exception("Nux is missing and Google Drive folder ID is empty"));
                    }
                } else {
                    // With the fragment present, focus moves to the setup button and the soft
                    // keyboard is hidden. The fragment's view is then set to GONE (8) and
                    // LoadingEvent(true) is posted. Finally, DriveRootSetupTask runs on the IO
                    // pool with the credentials, and bottom navigation is set up.
                    Fragment nuxFragment = (NuxFragment) fragment;
                    View setupButton = mainActivity.findViewById(R.id.google_drive_link_setup_btn);
                    setupButton.requestFocus();
                    Handler handler = UiUtils.mainHandler;
                    ((InputMethodManager) setupButton.getContext().getSystemService("input_method")).hideSoftInputFromWindow(setupButton.getApplicationWindowToken(), 0);
                    for (View view : new View[]{nuxFragment.getView()}) {
                        view.setVisibility(8);
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new LoadingEvent(true));
                    ThreadPools.ioPool.execute(new DriveRootSetupTask(mainActivity, credential, setupButton, 8));
                    mainActivity.setupBottomNavigation(null);
                }
                return;
            }
            case 9:
                ((m_2) target).c((String) payload, Boolean.FALSE);
                return;
            case 10: {
                q_2 crashlyticsCore = (q_2) target;
                Throwable throwable = (Throwable) payload;
                Map map = Collections.EMPTY_MAP;
                m_2 controller = crashlyticsCore.g;
                Thread thread = Thread.currentThread();
                long currentTimeMillis = System.currentTimeMillis();
                s_2 session = controller.n;
                // Writing happens only when the session is null or its atomic flag reads false.
                // With no session id, the throwable is dropped after a warning.
                if (session == null || !session.e.get()) {
                    // Converts milliseconds to whole seconds by integer division; for example,
                    // 12345 ms gives 12.
                    long timestampSeconds = currentTimeMillis / 1000L;
                    String sessionId = controller.e();
                    if (sessionId == null) {
                        Log.w("FirebaseCrashlytics",
                                "Tried to write a non-fatal exception while no session was open.", null);
                    } else {
                        vd.c_2 eventMetadata = new vd.c_2(sessionId, timestampSeconds, map);
                        zd.b_2 reportingCoordinator = controller.m;
                        String message = "Persisting non-fatal event for session ".concat(sessionId);
                        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                            Log.v("FirebaseCrashlytics", message, null);
                        }
                        reportingCoordinator.h(throwable, thread, "error", eventMetadata, false);
                    }
                }
                return;
            }
            case 11: {
                BillingManager periodicTiming = (BillingManager) target;
                // The item name is wrapped in a one-element array, and only its first element is
                // used below.
                String[] purchaseItemNames = {(String) payload};
                TextUtils.join(", ", purchaseItemNames);
                try {
                    FragmentActivity activity = (FragmentActivity) periodicTiming.activity;
                    // awaitCredentials can block for up to 5 seconds. If it yields no helper or no
                    // account, only the plain purchase event is logged.
                    GoogleDriveHelper awaitCredentials = MediaHelper.awaitCredentials(activity, activity);
                    GoogleSignInAccount googleSignInAccount = awaitCredentials != null ? awaitCredentials.account : null;
                    String itemName = purchaseItemNames[0];
                    Analytics.firebaseAnalytics.logEvent("purchase", null);
                    if (googleSignInAccount != null) {
                        String eventName = "purchase-" + itemName;
                        Map singletonMap = Collections.singletonMap("name", googleSignInAccount.C);
                        Analytics.logEvent(eventName, googleSignInAccount.B, singletonMap);
                    }
                } catch (Exception e) {
                    // Any failure here, including a failed cast of the activity, is reported and
                    // does not leave run.
                    Analytics.logException(e);
                }
                return;
            }
            case 12: {
                AddToPlaylistFragment addToPlaylistFragment = (AddToPlaylistFragment) target;
                PlaylistEntity playlist = (PlaylistEntity) payload;
                // The playlist already holds the file, so the user is told so and the picker
                // closes.
                UiUtils.showToast(addToPlaylistFragment.getContext(), R.string.file_already_in_playlist, playlist.playlistName);
                addToPlaylistFragment.dismissAllowingStateLoss();
                return;
            }
            case 13: {
                AddToPlaylistFragment addToPlaylistFragment = (AddToPlaylistFragment) target;
                DriveItem selectedFile = (DriveItem) payload;
                CreatePlaylistDialogFragment createPlaylistDialogFragment = new CreatePlaylistDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("entity", selectedFile);
                createPlaylistDialogFragment.setArguments(bundle);
                FragmentActivity fragmentActivity = addToPlaylistFragment.getActivity();
                // The dialog is added only while this fragment is attached to an activity.
                // Otherwise the request is only logged and the picker stays open.
                if (fragmentActivity != null && addToPlaylistFragment.isAdded()) {
                    UiUtils.addFragment(fragmentActivity, createPlaylistDialogFragment);
                    addToPlaylistFragment.dismissAllowingStateLoss();
                } else {
                    AppLog.warn("Cannot show dialog, Fragment not connected to UI");
                }
                return;
            }
            case 14: {
                ChipViewHolder chipViewHolder = (ChipViewHolder) target;
                // Loads the filter's artwork on the calling thread. A null result, or one equal to
                // the stored artwork, leaves the chip unchanged, so binding the same filter again
                // does not redraw it.
                Artwork artwork = ((LibraryItem) payload).loadSongs(chipViewHolder.context);
                if (artwork != null && !artwork.equals(chipViewHolder.filterHelper)) {
                    // The pending load is canceled before the new artwork is stored and then drawn
                    // by kind 15 on the main thread.
                    chipViewHolder.pendingLoad.cancel();
                    chipViewHolder.filterHelper = artwork;
                    UiUtils.postToMainThread(new EventTask(chipViewHolder, 15, artwork));
                }
                return;
            }
            case 15: {
                ChipViewHolder chipViewHolder = (ChipViewHolder) target;
                Artwork artwork = (Artwork) payload;
                Chip chip = chipViewHolder.chip;
                ChipTarget chipTarget = new ChipTarget(19, chip);
                // Draws into the chip, with the queue-music vector as the placeholder.
                artwork.loadInto(chipTarget, VectorArtwork.obtain(chipTarget.getContext(), R.drawable.ic_queue_music, true));
                return;
            }
            case 16: {
                FileItemViewHolder fileItemViewHolder = (FileItemViewHolder) target;
                Artwork.load(fileItemViewHolder.coverArt, (Artwork) payload, R.drawable.ic_folder_24px);
                return;
            }
            case 17:
                UiUtils.shareUrl((FragmentActivity) target, (Uri) payload);
                return;
            case 18:
                LibraryViewModel.openFolder((FragmentActivity) target, (DriveFolderViewModel) payload, true);
                return;
            case 19: {
                SongViewHolder songViewHolder = (SongViewHolder) target;
                Context context = (Context) payload;
                // Queues the row's suggested track, not the row's own item, then confirms with a
                // toast and an analytics event.
                PlaylistToGoogleDriveFileEntity.enqueue(songViewHolder.suggestedMedia);
                UiUtils.showToast(context, R.string.added_to_queue);
                Analytics.firebaseAnalytics.logEvent("suggestionAddedToQueue", null);
                return;
            }
            case 20: {
                SongViewHolder songViewHolder = (SongViewHolder) target;
                ArtistDeletedEvent artistDeletedEvent = (ArtistDeletedEvent) payload;
                // Only the row whose track matches the event's media reloads its artwork.
                if (songViewHolder.item.isSameFile(artistDeletedEvent.media)) {
                    MediaFileViewModel media = songViewHolder.item;
                    Artwork coverArt = null;
                    // An IOException leaves coverArt null, and loadArtwork is still called with
                    // null.
                    try {
                        coverArt = media.getArtwork(songViewHolder.lifecycleOwner);
                    } catch (IOException e) {
                        e.toString();
                    }
                    songViewHolder.loadArtwork(coverArt);
                }
                return;
            }
            case 21: {
                SongViewHolder songViewHolder = (SongViewHolder) target;
                List allSongs = PlaylistQueries.getPlaylistFiles(((PlaylistViewModel) payload).mPlaylistId);
                // Flags for the playlist's first and last rows. An empty list makes both false,
                // and a one-song playlist whose song is this row makes both true.
                boolean isFirst = !allSongs.isEmpty() && songViewHolder.item.isSameFile((DriveItem) allSongs.get(0));
                boolean isLast = !allSongs.isEmpty()
                        && songViewHolder.item.isSameFile((DriveItem) allSongs.get(allSongs.size() - 1));
                // QueueUpdateTask mode 1 applies the flags on the main thread.
                UiUtils.postToMainThread(new QueueUpdateTask(1, songViewHolder, isFirst, isLast));
                return;
            }
            case 22: {
                MediaPlayerFragment mediaPlayerFragment = (MediaPlayerFragment) target;
                com.google.android.gms.ads.AdRequest adRequest = (com.google.android.gms.ads.AdRequest) payload;
                try {
                    // An IncompatibleClassChangeError from the ad call is reported, and the ad
                    // listener is then never attached.
                    mediaPlayerFragment.adView.a(adRequest);
                } catch (IncompatibleClassChangeError e) {
                    Analytics.logException(new Exception("Unable to show ads", e));
                    return;
                }
                mediaPlayerFragment.adView.setAdListener(new AdsVisibilityTask(mediaPlayerFragment));
                return;
            }
            case 23: {
                MediaPlayerFragment mediaPlayerFragment = (MediaPlayerFragment) target;
                Artwork artwork = (Artwork) payload;
                Artwork.load(mediaPlayerFragment.coverArt, artwork, 0);
                return;
            }
            case 24: {
                FragmentActivity fragmentActivity = (FragmentActivity) target;
                View progressBar = (View) payload;
                // Reports the sync failure and makes the given view visible (0 is View.VISIBLE).
                UiUtils.showToast(fragmentActivity, R.string.gdrive_sync_failure);
                for (View view : new View[]{progressBar}) {
                    view.setVisibility(0);
                }
                return;
            }
            case 25: {
                FolderViewHolder folderViewHolder = (FolderViewHolder) target;
                PlaylistViewModel playlist = (PlaylistViewModel) payload;
                FragmentActivity activity = folderViewHolder.activity;
                Artwork artwork = playlist.loadSongs(activity);
                // If the loaded artwork matches the one already held, the cover is only made
                // visible.
                if (artwork != null && artwork.isSameArtwork(folderViewHolder.artwork)) {
                    String name = folderViewHolder.playlist.mPlaylistName;
                    UiUtils.setViewVisibility(folderViewHolder.coverArtView, true);
                } else {
                    // Otherwise a non-null result is remembered, and kind 26 draws it on the UI
                    // thread with the queue-music drawable as placeholder. A null result is still
                    // passed on to kind 26.
                    if (artwork != null) {
                        String name = folderViewHolder.playlist.mPlaylistName;
                        folderViewHolder.artwork = artwork;
                    }
                    UiUtils.runOnUiThreadSafely(activity, new EventTask(folderViewHolder, 26, artwork));
                }
                return;
            }
            case 26: {
                FolderViewHolder folderViewHolder = (FolderViewHolder) target;
                Artwork artwork = (Artwork) payload;
                Artwork.load(folderViewHolder.coverArtView, artwork, R.drawable.ic_queue_music);
                return;
            }
            case 27: {
                Fragment entityListFragment = (EntityListFragment) target;
                PodcastListViewModel podcastListViewModel = (PodcastListViewModel) payload;
                String podcastId = podcastListViewModel.getPodcastId();
                // Runs two write transactions keyed by the podcast id, first on the podcast
                // database and then on the podcast-to-file link database, before the
                // PodcastDeleted event is logged.
                androidx.room.util.DBUtil.performBlocking((RoomDatabase) AppDatabase.instance.podcastDao().database, false, true, new DatabaseQueryTask(podcastId, 28));
                androidx.room.util.DBUtil.performBlocking((RoomDatabase) AppDatabase.instance.podcastToGoogleDriveFileDao().database, false, true, new DatabaseQueryTask(podcastId, 22));
                Analytics.firebaseAnalytics.logEvent("PodcastDeleted", null);
                // The toast needs an attached fragment for its context. The list refresh runs
                // either way.
                if (entityListFragment.isAdded()) {
                    UiUtils.showToast(entityListFragment.getContext(), R.string.playlist_delete_msg, podcastListViewModel.podcastTitle);
                }
                ListRefresher.refresh();
                return;
            }
            case 28: {
                PodcastViewHolder podcastViewHolder = (PodcastViewHolder) target;
                PodcastListViewModel podcastListViewModel = (PodcastListViewModel) payload;
                FragmentActivity activity = podcastViewHolder.context;
                Artwork artwork = podcastListViewModel.fetchSongs(activity);
                boolean sameArtwork = artwork.isSameArtwork(podcastViewHolder.loader);
                PodcastListViewModel shownPodcast = podcastViewHolder.entity;
                // If the fetched artwork matches the loader, the cover is shown exactly when a
                // loader is set. Otherwise the artwork is stored and ReloadTask mode 14 redraws
                // the row on the UI thread.
                if (sameArtwork) {
                    String title = shownPodcast.podcastTitle;
                    UiUtils.setViewVisibility(podcastViewHolder.coverArt, podcastViewHolder.loader != null);
                } else {
                    String title = shownPodcast.podcastTitle;
                    podcastViewHolder.loader = artwork;
                    UiUtils.runOnUiThreadSafely(activity, new ReloadTask(14, podcastViewHolder));
                }
                return;
            }
            default: {
                // Every kind outside 0 to 28 ends here, so it must carry a RenameArtistDialog and
                // the renamed track. It confirms the new artist name and closes the dialog.
                RenameArtistDialog renameArtistDialog = (RenameArtistDialog) target;
                MediaFileViewModel track = (MediaFileViewModel) payload;
                UiUtils.showToast(renameArtistDialog.getContext(), R.string.artist_name_updated, track.getArtistOrEmpty());
                renameArtistDialog.dismiss();
                return;
            }
        }
    }

    /**
     * General constructor. The caller must pair the kind with matching target and payload types.
     */
    public EventTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Fixes the kind to 10, so callers only supply the target and the Throwable to persist.
     */
    public EventTask(q_2 preferenceStore, Throwable th) {
        this.kind = 10;
        Map map = Collections.EMPTY_MAP;
        this.target = preferenceStore;
        this.payload = th;
    }
}
