/*
 * Dispatches one of sixteen small jobs, choosing by taskId and casting target and payload to the
 * types that job needs, so passing the wrong pair throws ClassCastException. Some jobs chain: task
 * 1 computes a title and hands it to the UI thread, and task 9 loads artwork and posts task 10 to
 * the main thread to display it. Others delete playlists, notify work-processor listeners, publish
 * playback snapshots, set a media session's activity, or fetch the audio manager.
 */
package ui;

import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.RemoteException;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import app.artwork.Artwork;
import app.storage.BundleStore;
import collect.ImmutableList;
import compat.Api31;
import data.PlaylistDao;
import app.database.PlaylistEntity;
import core.UnpurchasedItemDialog;
import data.QueryFunction;
import diagnostics.LogEntry;
import org.greenrobot.eventbus.EventBus;
import events.PlaybackEvent;
import events.PlaybackSnapshot;
import androidx.fragment.app.FragmentActivity;
import logging.AppLog;
import mediaaudio.AudioManagerCompat;
import mediautil.ConditionVariable;
import mediautil.Consumer;
import mediautil.Log;
import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.LocalSetting;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;
import app.playback2.MiniPlayer;
import app.playback2.PlaylistQueries;
import app.playback3.AudioPlayer;
import app.playback3.PlayerTask;
import prefs.AppPreferences;
import app.session.SessionStore;
import results.ResultListener;
import room.Checks;
import roomutil.DBUtil;
import session.ControllerInfo;
import session.MediaSession;
import session.MediaSessionImpl;
import session.MediaSessionStub;
import session.SessionActivityTask;
import app.util.MultiTaskFunction;
import app.drive.util.DriveUtils;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import util.TypedHolder;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.model.WorkGenerationalId;

/** Runs one of several small tasks on a target object, selected by {@code taskId}. */
public final class MultiTaskRunnable implements Runnable {
    public final int taskId;
    /**
     * Its type depends on taskId, as does payload's; the constructor does no checking.
     */
    public final Object target;
    public final Object payload;

    public MultiTaskRunnable(Object target, int taskId, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                ((SessionStore) target).saveRecentQuery((String) payload);
                return;

            case 1: {
                PageViewHolder viewHolder = (PageViewHolder) target;
                LocalSetting viewModel = (LocalSetting) payload;
                // The title is computed on the calling thread, and only the view update is sent to
                // the UI thread.
                String title = viewModel.getTitle(viewHolder.appContext);
                DispatchTask task = new DispatchTask(viewHolder, title, viewModel, 12);
                UiUtils.runOnUiThreadSafely(viewHolder.activity, task);
                return;
            }

            case 2: {
                PageViewHolder viewHolder = (PageViewHolder) target;
                String title = (String) payload;
                MaterialButton titleButton = viewHolder.titleButton;
                titleButton.setVisibility(View.VISIBLE);
                titleButton.setText(title);
                return;
            }

            case 3: {
                FragmentActivity activity = (FragmentActivity) target;
                PlaylistViewModel viewModel = (PlaylistViewModel) payload;
                // Premium users get the home-screen shortcut; everyone else sees the purchase
                // prompt tagged with the shortcut event.
                if (AppPreferences.isPremium()) {
                    DriveUtils.createHomeScreenShortcut(activity, viewModel);
                } else {
                    UnpurchasedItemDialog prompt = new UnpurchasedItemDialog(activity);
                    prompt.showPrompt(AnalyticsEvent.ADD_TO_HOME_SCREEN);
                }
                return;
            }

            case 4: {
                QueueFragment fragment = (QueueFragment) target;
                PlaylistViewModel viewModel = (PlaylistViewModel) payload;
                String playlistId = viewModel.mPlaylistId;
                // The entry query runs first, then the playlist entity is read and passed to the
                // DAO task; everything blocks this thread.
                DBUtil.performBlocking(AppDatabase.instance.playlistEntryDao().database, false, true,
                        new QueryFunction(playlistId, 20));
                PlaylistEntity entity = AppDatabase.instance.playlistDao().findById(playlistId);
                PlaylistDao dao = AppDatabase.instance.playlistDao();
                DBUtil.performBlocking(dao.database, false, true, new MultiTaskFunction(dao, 2, entity));
                Analytics.firebaseAnalytics.logEvent("PlaylistDeleted", null);
                // The toast is shown only while the fragment is attached, since a detached
                // fragment has no context.
                if (fragment.isAdded()) {
                    UiUtils.showToast(fragment.getContext(), R.string.playlist_delete_msg, viewModel.mPlaylistName);
                }
                return;
            }

            case 5:
                ((Consumer) target).accept(payload);
                return;

            case 6:
                ((ResultListener) target).onResult((LogEntry) payload);
                return;

            case 7: {
                Processor processor = (Processor) target;
                WorkGenerationalId workId = (WorkGenerationalId) payload;
                // Listeners are iterated under the processor's lock so the list cannot change
                // during the loop; each one is told the work finished with false.
                synchronized (processor.mLock) {
                    for (ExecutionListener listener : (ArrayList<ExecutionListener>) processor.mOuterListeners) {
                        listener.onExecuted(workId, false);
                    }
                }
                return;
            }

            case 8: {
                MutableLiveData liveData = (MutableLiveData) target;
                List list = (List) payload;
                ArrayList emptyFolders = new ArrayList<>();
                ArrayList extraMedia = new ArrayList<>();
                ArrayList extraSettings = new ArrayList<>();
                new ArrayList<>();
                ArrayList indexedFolders = new ArrayList<>();
                // Only the playable-filtered list carries data; the other four lists stay empty.
                // postValue allows calling from a non-main thread.
                List playable = PlaylistQueries.filterPlayable(list);
                ArrayList filtered = new ArrayList<>(playable);
                liveData.postValue(new Children(emptyFolders, extraMedia, extraSettings, filtered, indexedFolders));
                return;
            }

            case 9: {
                MiniPlayer player = (MiniPlayer) target;
                MediaFileViewModel track = (MediaFileViewModel) payload;
                Artwork cover = null;
                try {
                    cover = track.getLocalArtwork(player.appContext);
                } catch (IOException e) {
                    // An artwork failure is only logged; cover stays null and the holder is
                    // hidden.
                    AppLog.warn("Failed to get cover art for %s -> %s", track, e.toString());
                }
                UiUtils.setViewVisibility(player.coverArtHolder, cover != null);
                if (cover != null) {
                    // The image view stays hidden until task 10 loads the artwork on the main
                    // thread.
                    UiUtils.setViewVisibility(player.coverArt, false);
                    String tempArtworkId = track.title;
                    MultiTaskRunnable task = new MultiTaskRunnable(player, 10, cover);
                    UiUtils.postToMainThread(task);
                }
                return;
            }

            case 10: {
                MiniPlayer player = (MiniPlayer) target;
                Artwork cover = (Artwork) payload;
                Artwork.load(player.coverArt, cover, 0);
                return;
            }

            case 11: {
                BundleStore store = (BundleStore) target;
                StartStopToken token = (StartStopToken) payload;
                ((TypedHolder) store.value).executeWithCount(token, 3);
                return;
            }

            case 12: {
                AudioPlayer player = (AudioPlayer) target;
                PlaybackEvent playbackEvent = (PlaybackEvent) payload;
                // With a current track and a last update more than 1000 ms ago, PlayerTask mode 2
                // is queued; e.g. an update at 5000 ms checked at 6200 ms gives 1200 > 1000 and
                // queues it.
                if (player.currentTrack != null && System.currentTimeMillis() - player.lastTrackUpdateTime > 1000L) {
                    ThreadPools.cpuPool.execute(new PlayerTask(player, 2));
                }
                PlaybackSnapshot snapshot = new PlaybackSnapshot(player.currentTrack, playbackEvent, player.getDuration(), player.getPosition(), false);
                // Posting it as sticky lets subscribers that register later still receive the
                // latest snapshot.
                EventBus.getDefault().postSticky(snapshot);
                snapshot.publish();
                return;
            }

            case 13: {
                // Sets the session activity and passes it on to the connected controllers.
                AudioPlayer player = (AudioPlayer) target;
                MediaSession session = (MediaSession) payload;
                PendingIntent intent = UiUtils.createOpenFolderIntent(player.application, null);
                // From API 31 a non-null intent must target an activity or checkArgument throws; a
                // null intent skips the check and is stored as is.
                if (Build.VERSION.SDK_INT >= 31 && intent != null) {
                    Checks.checkArgument(Api31.isActivity(intent));
                }

                MediaSessionImpl sessionImpl = session.impl;
                sessionImpl.sessionActivity = intent;
                MediaSessionStub core = sessionImpl.sessionStub;
                ImmutableList observers = core.connectedControllersManager.getConnectedControllers();
                for (int i = 0; i < observers.size(); ++i) {
                    ControllerInfo observer = (ControllerInfo) observers.get(i);
                    // Only controllers on interface version 3 or later that are still connected
                    // are told; the media-notification controller also updates the legacy session,
                    // where a remote failure is only logged.
                    if (observer.interfaceVersion >= 3 && core.connectedControllersManager.isConnected(observer)) {
                        SessionActivityTask callback = new SessionActivityTask(intent);
                        sessionImpl.dispatchRemoteControllerTaskWithoutReturn(observer, callback);
                        if (sessionImpl.isMediaNotificationController(observer)) {
                            try {
                                sessionImpl.sessionLegacyStub.sessionCompat.setSessionActivity(0, intent);
                            } catch (RemoteException e) {
                                Log.e("MediaSessionImpl", "Exception in using media1 API", e);
                            }
                        }
                    }
                }
                return;
            }

            case 14:
                AudioPlayer.registerPlaybackCallback((AudioPlayer) target, (MusicApplication) payload);
                return;

            default: {
                Context context = (Context) target;
                ConditionVariable condition = (ConditionVariable) payload;
                Object service = context.getSystemService("audio");
                // The manager is stored before the condition opens, so a thread released by the
                // open sees it set.
                AudioManagerCompat.audioManager = (AudioManager) service;
                condition.open();
                return;
            }
        }
    }
}
