/*
 * Serves a MediaLibraryService as its Media3 session callback. onConnect grants every controller
 * six custom command names plus the default player commands, sets extras that reserve the skip
 * slots, and adds a PlayerListener. onPostConnect then publishes the buttons from
 * buildCustomLayout. onCustomCommand and onMediaButtonEvent move through the queue by posting
 * PlayPreviousSongEvent or PlayNextSongEvent on EventBus, while seeking acts on the session's
 * player and speed changes go through PlaybackRouter. Library browsing and subscription answer
 * with an error result, playback resumption fails, and added or set media items pass through
 * unchanged.
 */
package app.playback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.KeyEvent;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.session.CommandButton;
import androidx.media3.session.LibraryResult;
import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionCommands;
import androidx.media3.session.SessionResult;

import app.drive.util.UiUtils;
import app.event.MediaHelper;
import app.playback3.PlaybackRouter;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import events.PlayNextSongEvent;
import events.PlayPreviousSongEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import logging.AppLog;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import prefs.AppPreferences;

/**
 * Session callback that picks the custom buttons for the current track, runs those buttons'
 * commands by name, and turns media-button NEXT/PREVIOUS into app events. The command names must
 * be the same in buildCustomLayout, onCustomCommand and onConnect.
 */
public final class MediaSessionCallback implements MediaLibraryService.MediaLibrarySession.Callback {
    /**
     * Source of the tooltip strings, and the argument MediaHelper uses to find the current media
     * and the player.
     */
    public final MediaLibraryService service;

    /**
     * Resolved once in the constructor, so buildCustomLayout labels buttons with the strings
     * current at construction time.
     */
    public final String rewindTooltip;
    public final String fastForwardTooltip;
    public final String previousTooltip;
    public final String nextTooltip;
    public final String increaseSpeedTooltip;
    public final String decreaseSpeedTooltip;

    public final LruCache commandCache = new LruCache<>(
            10);

    public MediaSessionCallback(MediaLibraryService service) {
        this.service = service;
        this.rewindTooltip = service.getString(R.string.rewind_tooltip);
        this.fastForwardTooltip = service.getString(R.string.fast_forward_tooltip);
        this.previousTooltip = service.getString(R.string.previous);
        this.nextTooltip = service.getString(R.string.next);
        this.decreaseSpeedTooltip = service.getString(R.string.decrease_playback_speed);
        this.increaseSpeedTooltip = service.getString(R.string.increase_playback_speed);
    }

    /**
     * All six buttons are built on each call and then chosen by the current item. Long-form
     * non-radio media gets rewind and forward, plus both speed buttons for premium users. Other
     * non-radio media gets rewind, forward and next, and radio or no current media gets previous
     * and next. For example, a long-form item for a non-premium user yields only two buttons.
     */
    public ArrayList buildCustomLayout() {
        final CommandButton.Builder rewindBuilder = new CommandButton.Builder(57433);
        rewindBuilder.setDisplayName(rewindTooltip);
        rewindBuilder.setSessionCommand(new SessionCommand("rewind_10", Bundle.EMPTY));
        rewindBuilder.setCustomIconResId(R.drawable.ic_replay_10);
        // Slot lists are given in order of preference. In the long-form branch, rewind and speed
        // down both list slot 2 first, and forward and speed up both list slot 3 first, so the
        // speed buttons compete with the earlier buttons for those slots.
        rewindBuilder.setSlots(2);
        final CommandButton rewind = rewindBuilder.build();
        final CommandButton.Builder forwardBuilder = new CommandButton.Builder(57430);
        forwardBuilder.setDisplayName(fastForwardTooltip);
        forwardBuilder.setSessionCommand(new SessionCommand("forward_10", Bundle.EMPTY));
        forwardBuilder.setCustomIconResId(R.drawable.ic_forward_10);
        forwardBuilder.setSlots(3);
        final CommandButton forward = forwardBuilder.build();
        // Previous and next set no custom icon resource, so only the constructor's icon argument
        // describes them.
        final CommandButton.Builder previousBuilder = new CommandButton.Builder(57413);
        previousBuilder.setDisplayName(previousTooltip);
        previousBuilder.setSessionCommand(new SessionCommand("previous_media", Bundle.EMPTY));
        previousBuilder.setSlots(2);
        final CommandButton previousButton = previousBuilder.build();
        final CommandButton.Builder nextBuilder = new CommandButton.Builder(57412);
        nextBuilder.setDisplayName(nextTooltip);
        nextBuilder.setSessionCommand(new SessionCommand("next_media", Bundle.EMPTY));
        nextBuilder.setSlots(3, 5, 6);
        final CommandButton nextButton = nextBuilder.build();

        // Both speed buttons pass the same constructor value and are told apart only by their
        // custom icons, names and command names.
        final CommandButton.Builder speedDownBuilder = new CommandButton.Builder(57448);
        speedDownBuilder.setDisplayName(decreaseSpeedTooltip);
        speedDownBuilder.setSessionCommand(new SessionCommand("speed_down", Bundle.EMPTY));
        speedDownBuilder.setCustomIconResId(R.drawable.ic_auto_speed_decrease);
        speedDownBuilder.setSlots(2, 5, 6);
        final CommandButton speedDown = speedDownBuilder.build();

        final CommandButton.Builder speedUpBuilder = new CommandButton.Builder(57448);
        speedUpBuilder.setDisplayName(increaseSpeedTooltip);
        speedUpBuilder.setSessionCommand(new SessionCommand("speed_up", Bundle.EMPTY));
        speedUpBuilder.setCustomIconResId(R.drawable.ic_auto_speed_increase);
        speedUpBuilder.setSlots(3, 4, 6);
        final CommandButton speedUp = speedUpBuilder.build();
        final ArrayList buttons = new ArrayList<>();
        // The current item is looked up at call time, so the layout matches whatever is current
        // when onPostConnect runs.
        MediaFileViewModel currentMedia = MediaHelper.getCurrentMedia(service);
        // Both of the first two branches exclude radio, so a radio item and a null current item
        // always reach the last branch.
        if (currentMedia != null && !currentMedia.isRadio() && currentMedia.isLongForm()) {
            buttons.add(rewind);
            buttons.add(forward);
            if (AppPreferences.isPremium()) {
                buttons.add(speedDown);
                buttons.add(speedUp);
            }
        }
        else if (currentMedia != null && !currentMedia.isRadio()) {
            buttons.add(rewind);
            buttons.add(forward);
            buttons.add(nextButton);
            buttons.remove(speedDown);
            buttons.remove(speedUp);
        }
        else {
            buttons.add(previousButton);
            buttons.add(nextButton);
            buttons.remove(speedDown);
            buttons.remove(speedUp);
        }
        return buttons;
    }

    @Override
    public ListenableFuture<List<MediaItem>> onAddMediaItems(
            MediaSession mediaSession,
            MediaSession.ControllerInfo browser,
            List<MediaItem> mediaItems) {
        // Returns the same list in an already completed future. onSetMediaItems chains on this
        // method, so changing it changes both paths.
        return Futures.immediateFuture(mediaItems);
    }

    /**
     * The returned future has already failed with UnsupportedOperationException, so callers see
     * the failure at once instead of waiting.
     */
    public ListenableFuture<MediaSession.MediaItemsWithStartPosition> failUnsupported(MediaSession controller, MediaSession.ControllerInfo browser) {
        UnsupportedOperationException e = new UnsupportedOperationException();
        SettableFuture<MediaSession.MediaItemsWithStartPosition> future = SettableFuture.create();
        future.setException(e);
        return future;
    }

    @Override
    public ListenableFuture<MediaSession.MediaItemsWithStartPosition> onPlaybackResumption(
            MediaSession controller,
            MediaSession.ControllerInfo browser) {
        // Every resumption request from a controller fails through this.
        return failUnsupported(controller, browser);
    }

    @Override
    public ListenableFuture<LibraryResult<MediaItem>> onGetLibraryRoot(
            MediaLibraryService.MediaLibrarySession controller, MediaSession.ControllerInfo browser,
            MediaLibraryService.LibraryParams params) {
        // Answers at once with error code -6, so no root item is ever returned.
        return Futures.immediateFuture(LibraryResult.ofError(-6));
    }

    @Override
    public ListenableFuture<SessionResult> onCustomCommand(
            MediaSession controller,
            MediaSession.ControllerInfo browser,
            SessionCommand customCommand, Bundle args) {
        // Must match a name registered in onConnect. Unknown names are only logged and get the same result
        // as the known ones.
        String action = customCommand.customAction;
        switch (action) {
            case "previous_media": {
                // Previous and next are posted as the same EventBus events that onMediaButtonEvent
                // sends. The queue move is done by the subscribers of those events, not by the
                // session's player.
                EventBus.getDefault().post(new PlayPreviousSongEvent());
                break;
            }
            case "next_media": {
                EventBus.getDefault().post(new PlayNextSongEvent());
                break;
            }
            case "rewind_10": {
                // The distance is the player's own seek-back or seek-forward increment, and
                // nothing here fixes it.
                controller.getPlayer().seekBack();
                break;
            }
            case "forward_10": {
                controller.getPlayer().seekForward();
                break;
            }
            case "speed_down": {
                PlaybackRouter playerOps = MediaHelper.getPlayer(service);
                // Reads the current speed and writes it back adjusted, with no bounds checked
                // here. Starting from 1.0, one speed_down gives 0.95.
                playerOps.setPlaybackSpeed(playerOps.getPlaybackSpeed() - 0.05f);
                break;
            }
            case "speed_up": {
                PlaybackRouter playerOps = MediaHelper.getPlayer(service);
                // The step is twice that of speed_down. From 1.0, one speed_up gives 1.1, and a
                // speed_down followed by a speed_up ends near 1.05 rather than back at 1.0.
                playerOps.setPlaybackSpeed(playerOps.getPlaybackSpeed() + 0.1f);
                break;
            }
            default: {
                AppLog.warn("onCustomCommand/unknown command: %s", action);
                break;
            }
        }
        // The success result does not report whether the seek, speed change or event handling
        // worked.
        return Futures.immediateFuture(new SessionResult(SessionResult.RESULT_SUCCESS));
    }

    @Override
    public MediaSession.ConnectionResult onConnect(
            MediaSession session,
            MediaSession.ControllerInfo controller) {
        controller.getPackageName();
        // A name left out of this set is not granted to the controller, so its button in
        // buildCustomLayout would not reach onCustomCommand.
        HashSet set = new HashSet<>();
        Bundle emptyBundle = Bundle.EMPTY;
        // These six names are the full set any controller may send. They match the commands given
        // to the buttons in buildCustomLayout.
        set.add(new SessionCommand("rewind_10", emptyBundle));
        set.add(new SessionCommand("forward_10", emptyBundle));
        set.add(new SessionCommand("previous_media", emptyBundle));
        set.add(new SessionCommand("next_media", emptyBundle));
        set.add(new SessionCommand("speed_down", emptyBundle));
        set.add(new SessionCommand("speed_up", emptyBundle));
        SessionCommands sessionCommands = new SessionCommands.Builder().addSessionCommands(set).build();
        Bundle sessionExtras = new Bundle();
        // These extras ask the system media UI to keep the previous and next positions reserved
        // even when no such button is present.
        sessionExtras.putBoolean(
                "android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS", true);
        sessionExtras.putBoolean(
                "android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT", true);
        // The bundle is stored on the session as a copy and then sent. onPostConnect repeats this
        // block, so the extras are set on both paths.
        Bundle extrasCopy = new Bundle(sessionExtras);
        session.setSessionExtras(extrasCopy);
        // A new PlayerListener holding this callback and the session is added on each connect, so
        // several connecting controllers add several listeners to the same player.
        session.getPlayer().addListener(new PlayerListener(this, session));
        // Player commands are the Media3 defaults, and only the session commands are custom.
        Player.Commands playerCommands = MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS;
        // Every controller is accepted, and none is rejected by package.
        return MediaSession.ConnectionResult.accept(sessionCommands, playerCommands);
    }

    @Override
    public ListenableFuture<MediaSession.MediaItemsWithStartPosition> onSetMediaItems(
            MediaSession controller,
            MediaSession.ControllerInfo browser,
            List<MediaItem> mediaItems, int startIndex,
            long startPositionMs) {
        String sessionId = controller.getId();
        browser.getPackageName();
        // Items are resolved through onAddMediaItems, then paired with the requested start index
        // and position.
        return Util.transformFutureAsync(onAddMediaItems(controller, browser, mediaItems),
                resolved -> Futures.immediateFuture(new MediaSession.MediaItemsWithStartPosition(resolved, startIndex, startPositionMs)));
    }

    @Override
    public boolean onMediaButtonEvent(MediaSession session, MediaSession.ControllerInfo controllerInfo, final Intent intent) {
        UiUtils.describeIntent(intent);
        // Only MEDIA_BUTTON intents carrying a KeyEvent extra are examined. KEYCODE_MEDIA_NEXT and
        // KEYCODE_MEDIA_PREVIOUS post the same events as the custom buttons and return true, so
        // the session does nothing further. Any other key, a missing extra or a null intent
        // returns false, and the session's default handling applies.
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(),
                    "android.intent.action.MEDIA_BUTTON")) {
                if (intent.hasExtra("android.intent.extra.KEY_EVENT")) {
                    final KeyEvent keyEvent = (KeyEvent) UiUtils.getIntentExtra(intent,
                            "android.intent.extra.KEY_EVENT",
                            KeyEvent.class);
                    if (keyEvent != null) {
                        int keyCode = keyEvent.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                            EventBus.getDefault().post(new PlayNextSongEvent());
                            return true;
                        }
                    }
                }
            }
        }
        // Repeats the same checks for KEYCODE_MEDIA_PREVIOUS and is reached only when the first
        // block did not return.
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(),
                    "android.intent.action.MEDIA_BUTTON")) {
                if (intent.hasExtra("android.intent.extra.KEY_EVENT")) {
                    final KeyEvent keyEvent = (KeyEvent) UiUtils.getIntentExtra(intent,
                            "android.intent.extra.KEY_EVENT",
                            KeyEvent.class);
                    if (keyEvent != null) {
                        int keyCode = keyEvent.getKeyCode();
                        if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                            EventBus.getDefault()
                                    .post(new PlayPreviousSongEvent());
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onPostConnect(
            MediaSession mediaSession,
            MediaSession.ControllerInfo controller) {
        controller.getPackageName();
        // Built after the controller has been accepted, so the buttons reflect the item current at
        // connect time. Each connection replaces the layout set on the session.
        ArrayList layout = buildCustomLayout();
        // The same immutable list is stored and then sent, so the stored and published layouts
        // stay equal.
        ImmutableList immutableLayout = ImmutableList.copyOf(layout);
        mediaSession.setCustomLayout(immutableLayout);
        final Bundle sessionExtras = new Bundle();
        sessionExtras.putBoolean(
                "android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS", true);
        sessionExtras.putBoolean(
                "android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT", true);
        Bundle extrasCopy = new Bundle(sessionExtras);
        mediaSession.setSessionExtras(extrasCopy);
    }

    @Override
    public ListenableFuture<LibraryResult<Void>> onSubscribe(
            MediaLibraryService.MediaLibrarySession mediaSession,
            MediaSession.ControllerInfo browser,
            String parentId,
            MediaLibraryService.LibraryParams params) {
        // Subscriptions are refused with the same error code as onGetLibraryRoot, whatever the
        // parent id.
        return Futures.immediateFuture(LibraryResult.ofError(-6));
    }
}
