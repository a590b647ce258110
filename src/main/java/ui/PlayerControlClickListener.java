/*
 * Click handler for the player screen's buttons, choosing among thirteen behaviours by actionId.
 * Work that touches storage or changes playback speed goes to the CPU pool, while premium-only
 * actions show an upgrade prompt through UpgradePromptTask on the UI thread for users without
 * premium. Repeat mode and skip-silence are kept in AppPreferences and pushed to the fragment's
 * views and player.
 */
package ui;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;

import analytics.AnalyticsEvent;
import core.UnpurchasedItemDialog;
import events.PlaybackSnapshot;
import androidx.fragment.app.FragmentActivity;
import prefs.LoggerCompat;
import logging.AppLog;
import app.event.MediaHelper;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import app.playback2.PlaybackQueue;
import app.playback2.RepeatMode;
import prefs.AppPreferences;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

/** Click handler for the player screen controls, selected by {@code actionId}. */
public final class PlayerControlClickListener implements View.OnClickListener {
    public final int actionId;
    public final MediaPlayerFragment fragment;

    public PlayerControlClickListener(MediaPlayerFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                MediaPlayerFragment fragment = this.fragment;
                // PlayerScreenTask mode 1 runs on the CPU pool instead of the click thread.
                ThreadPools.cpuPool.execute(new PlayerScreenTask(fragment, 1));
                return;
            }
            case 1: {
                MediaPlayerFragment fragment = this.fragment;
                if (AppPreferences.isPremium()) {
                    AppPreferences.setVideoViewEnabled(true);
                    fragment.enableVideoView.setVisibility(View.GONE);
                    if (fragment.isAdded()) {
                        // Controls are refreshed only while the fragment is attached.
                        fragment.refreshControls();
                    }
                } else {
                    new UnpurchasedItemDialog(fragment.getActivity()).showPrompt(AnalyticsEvent.VIDEO_VIEW);
                }
                return;
            }
            case 2: {
                MediaPlayerFragment fragment = this.fragment;
                PlaybackSnapshot snapshot = MediaHelper.getPlaybackState();
                long position;
                // With no snapshot the position counts as 0, so no bookmark is added.
                if (snapshot != null) {
                    position = snapshot.positionMs;
                } else {
                    position = 0L;
                }
                // A bookmark needs both a positive position and a known track.
                if (position > 0L) {
                    MediaFileViewModel track = snapshot.track;
                    if (track != null) {
                        ThreadPools.cpuPool.execute(new BookmarkAddRunnable(fragment, track, position, snapshot));
                    }
                }
                return;
            }
            case 3: {
                MediaPlayerFragment fragment = this.fragment;
                // Premium users change speed in steps of 0.25 through SpeedUpdateRunnable mode 1;
                // others get the speed-adjust prompt, which is skipped with a warning when the
                // fragment has no activity.
                if (!AppPreferences.isPremium()) {
                    AnalyticsEvent event = AnalyticsEvent.ADJUST_PLAYBACK_SPEED;
                    FragmentActivity activity = fragment.getActivity();
                    if (activity == null) {
                        AppLog.warn("startInAppPurchaseFlow/activity is null, fragment detached?");
                    } else {
                        UiUtils.runOnUiThreadSafely(activity, new UpgradePromptTask(fragment, activity, event, 7));
                    }
                } else {
                    ThreadPools.cpuPool.execute(new SpeedUpdateRunnable(fragment, 0.25F, 1));
                }
                return;
            }
            case 4: {
                MediaPlayerFragment fragment = this.fragment;
                if (!AppPreferences.isPremium()) {
                    AnalyticsEvent event = AnalyticsEvent.ADJUST_PLAYBACK_SPEED;
                    FragmentActivity activity = fragment.getActivity();
                    if (activity == null) {
                        AppLog.warn("startInAppPurchaseFlow/activity is null, fragment detached?");
                    } else {
                        UiUtils.runOnUiThreadSafely(activity, new UpgradePromptTask(fragment, activity, event, 7));
                    }
                } else {
                    ThreadPools.cpuPool.execute(new SpeedUpdateRunnable(fragment, -0.25F, 1));
                }
                return;
            }
            case 5: {
                FragmentActivity currentActivity = this.fragment.getActivity();
                if (currentActivity != null) {
                    PlaybackSnapshot snapshot = MediaHelper.getPlaybackState();
                    MediaFileViewModel entity;
                    if (snapshot != null) {
                        entity = snapshot.track;
                    } else {
                        entity = null;
                    }
                    // The toast does not stop the flow; the dialog still opens with a null entity.
                    if (entity == null) {
                        UiUtils.showToast(view.getContext(), R.string.select_song_first_msg);
                    }
                    LibraryItem currentFolder = LibraryViewModel.getCurrentFolder(currentActivity);
                    EntityMenuDialog dialog = new EntityMenuDialog();
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("entity", entity);
                    arguments.putParcelable("current_folder", currentFolder);
                    dialog.setArguments(arguments);
                    UiUtils.addFragment(currentActivity, dialog);
                }
                return;
            }
            case 6: {
                this.fragment.playerController.play();
                return;
            }
            case 7: {
                this.fragment.playerController.stop();
                return;
            }
            case 8:
                this.fragment.playerController.seekRelative(-10000);
                return;
            case 9:
                this.fragment.playerController.seekRelative(10000);
                return;
            case 10: {
                MediaPlayerFragment fragment = this.fragment;
                MediaFileViewModel entity = fragment.playerController.mediaFile;
                // The next repeat mode wraps around: with three modes, ordinal 2 becomes (2 + 1) %
                // 3 = 0.
                int newOrdinal = (PlaybackQueue.repeatModeFor(entity).ordinal() + 1)
                        % ((RepeatMode[]) RepeatMode.class.getEnumConstants()).length;
                String newStateStr = RepeatMode.values()[newOrdinal].name();
                if (entity != null) {
                    Gson gson = AppPreferences.gson;
                    // Long-form files and other files keep separate repeat modes; with no current
                    // file the short-file key is written.
                    if (entity.isLongForm()) {
                        AppPreferences.prefs.edit().putString("media_repeat_state_v2_long_files", newStateStr).apply();
                    } else {
                        AppPreferences.prefs.edit().putString("media_repeat_state_v2_short_files", newStateStr).apply();
                    }
                } else {
                    AppPreferences.prefs.edit().putString("media_repeat_state_v2_short_files", newStateStr).apply();
                }
                fragment.updateRepeatButton(true);
                return;
            }
            case 11: {
                MediaPlayerFragment fragment = this.fragment;
                // Flips the stored flag, which defaults to false so the first click enables it,
                // then updates checkbox, preference and player in that order.
                boolean isEnabledNew = !AppPreferences.prefs.getBoolean("playback_skip_silence", false);
                fragment.skipSilenceCheckBox.setChecked(isEnabledNew);
                LoggerCompat.putBoolean(AppPreferences.prefs, "playback_skip_silence", isEnabledNew);
                fragment.playerController.localPlayer.setSkipSilence(isEnabledNew);
                return;
            }
            default: {
                MediaPlayerFragment fragment = this.fragment;
                // Any actionId from 12 up, or negative, opens the remove-ads prompt.
                AnalyticsEvent event = AnalyticsEvent.REMOVE_ADS;
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    AppLog.warn("startInAppPurchaseFlow/activity is null, fragment detached?");
                } else {
                    UiUtils.runOnUiThreadSafely(activity, new UpgradePromptTask(fragment, activity, event, 7));
                }
                return;
            }
        }
    }
}
