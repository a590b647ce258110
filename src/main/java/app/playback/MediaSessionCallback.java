package app.playback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.KeyEvent;

import androidx.media3.session.MediaLibraryService;

import app.drive.util.UiUtils;
import app.event.MediaHelper;
import app.playback3.PlaybackRouter;

import cd.r0_2;

import events.PlayNextSongEvent;
import events.PlayPreviousSongEvent;

import org.greenrobot.eventbus.EventBus;

import app.common.a0_2;
import app.common.d0_2;
import app.common.g_2;
import app.common.j0_2;
import app.common.z_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import logging.AppLog;

import n1.t0_2;

import mediabrowser.a_2;
import mediabrowser.b_2;
import mediabrowser.c2_2;
import mediabrowser.q1_2;
import mediabrowser.r1_2;
import mediabrowser.s1_2;
import mediabrowser.u1_2;
import mediabrowser.u3_2;
import mediabrowser.v3_2;
import mediabrowser.w0_2;
import mediabrowser.w1_2;
import mediabrowser.z1_2;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import prefs.AppPreferences;

import y1.p0_2;
import y1.u0_2;

/**
 * Session callback that picks the custom buttons for the current track, runs those buttons'
 * commands by name, and turns media-button NEXT/PREVIOUS into app events. The command names must
 * be the same in buildCustomLayout, f and g.
 */
public final class MediaSessionCallback implements r1_2 {
    public final MediaLibraryService service;

    public final String rewindTooltip;
    public final String fastForwardTooltip;
    public final String previousTooltip;
    public final String nextTooltip;
    public final String increaseSpeedTooltip;
    public final String decreaseSpeedTooltip;

    public final LruCache commandCache = new LruCache<>(
            10);

    /**
     * Tooltips are read once here. A locale change later does not update them.
     */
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
     * Three layouts. A long-form, non-radio track gets rewind and forward, plus both speed buttons
     * when extended controls are on. Any other non-radio track gets rewind, forward and next.
     * Radio, or no current track, gets previous and next. Buttons appear in the order they are
     * added.
     */
    public ArrayList buildCustomLayout() {
        final a_2 rewindBuilder = new a_2(57433);
        rewindBuilder.f = rewindTooltip;
        rewindBuilder.c(new u3_2("rewind_10", Bundle.EMPTY));
        rewindBuilder.d = R.drawable.ic_replay_10;
        rewindBuilder.e(2);
        final b_2 rewind = rewindBuilder.a();
        final a_2 forwardBuilder = new a_2(57430);
        forwardBuilder.f = fastForwardTooltip;
        forwardBuilder.c(new u3_2("forward_10", Bundle.EMPTY));
        forwardBuilder.d = R.drawable.ic_forward_10;
        forwardBuilder.e(3);
        final b_2 forward = forwardBuilder.a();
        final a_2 previousBuilder = new a_2(57413);
        previousBuilder.f = previousTooltip;
        previousBuilder.c(new u3_2("previous_media", Bundle.EMPTY));
        previousBuilder.e(2);
        final b_2 previousButton = previousBuilder.a();
        final a_2 nextBuilder = new a_2(57412);
        nextBuilder.f = nextTooltip;
        nextBuilder.c(new u3_2("next_media", Bundle.EMPTY));
        nextBuilder.e(3, 5, 6);
        final b_2 nextButton = nextBuilder.a();

        final a_2 speedDownBuilder = new a_2(57448);
        speedDownBuilder.f = decreaseSpeedTooltip;
        speedDownBuilder.c(new u3_2("speed_down", Bundle.EMPTY));
        speedDownBuilder.d = R.drawable.ic_auto_speed_decrease;
        speedDownBuilder.e(2, 5, 6);
        final b_2 speedDown = speedDownBuilder.a();

        final a_2 speedUpBuilder = new a_2(57448);
        speedUpBuilder.f = increaseSpeedTooltip;
        speedUpBuilder.c(new u3_2("speed_up", Bundle.EMPTY));
        speedUpBuilder.d = R.drawable.ic_auto_speed_increase;
        speedUpBuilder.e(3, 4, 6);
        final b_2 speedUp = speedUpBuilder.a();
        final ArrayList buttons = new ArrayList<>();
        // A null track falls through to the previous/next layout.
        MediaFileViewModel currentMedia = MediaHelper.getCurrentMedia(service);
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
    public d0_2 b(
            w1_2 mediaSession,
            u1_2 browser,
            List mediaItems) {
        return t0_2.b(mediaItems);
    }

    /**
     * Returns a future that has already failed with UnsupportedOperationException. Both arguments
     * are ignored.
     */
    public d0_2 failUnsupported(w1_2 controller, u1_2 browser) {
        UnsupportedOperationException e = new UnsupportedOperationException();
        g_2 future = new z_2();
        future.n(e);
        return future;
    }

    @Override
    public d0_2 d(
            w1_2 controller,
            u1_2 browser) {
        return failUnsupported(controller, browser);
    }

    @Override
    public a0_2 e(
            w1_2 controller, u1_2 browser,
            u0_2 params) {
        return t0_2.j(-6);
    }

    @Override
    public a0_2 f(
            w1_2 controller,
            u1_2 browser,
            u3_2 customCommand, Bundle args) {
        // Must match a name registered in g. Unknown names are only logged and get the same result
        // as the known ones.
        String action = customCommand.b;
        switch (action) {
            case "previous_media": {
                EventBus.getDefault().post(new PlayPreviousSongEvent());
                break;
            }
            case "next_media": {
                EventBus.getDefault().post(new PlayNextSongEvent());
                break;
            }
            case "rewind_10": {
                controller.c().R0();
                break;
            }
            case "forward_10": {
                controller.c().Q0();
                break;
            }
            // Speed steps are uneven: down is 0.05 and up is 0.1. From 1.0, one down then one up
            // gives 1.05, not 1.0. No bound is applied here.
            case "speed_down": {
                PlaybackRouter playerOps = MediaHelper.getPlayer(service);
                playerOps.setPlaybackSpeed(playerOps.getPlaybackSpeed() - 0.05f);
                break;
            }
            case "speed_up": {
                PlaybackRouter playerOps = MediaHelper.getPlayer(service);
                playerOps.setPlaybackSpeed(playerOps.getPlaybackSpeed() + 0.1f);
                break;
            }
            default: {
                AppLog.warn("onCustomCommand/unknown command: %s", action);
                break;
            }
        }
        return t0_2.j(-6);
    }

    /**
     * Runs on connect. Grants the six custom commands, sets the session extras and registers a
     * PlayerListener.
     */
    @Override
    public s1_2 g(
            w1_2 session,
            u1_2 controller) {
        controller.a();
        // A name left out of this set is not granted to the controller, so its button in
        // buildCustomLayout would not reach f.
        HashSet set = new HashSet<>();
        Bundle emptyBundle = Bundle.EMPTY;
        set.add(new u3_2("rewind_10", emptyBundle));
        set.add(new u3_2("forward_10", emptyBundle));
        set.add(new u3_2("previous_media", emptyBundle));
        set.add(new u3_2("next_media", emptyBundle));
        set.add(new u3_2("speed_down", emptyBundle));
        set.add(new u3_2("speed_up", emptyBundle));
        v3_2 sessionCommands = new v3_2(set);
        Bundle sessionExtras = new Bundle();
        // These standard MediaSession extras ask system UI to keep the skip-previous/next slots
        // reserved, so custom buttons are not moved into them.
        sessionExtras.putBoolean(
                "android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS", true);
        sessionExtras.putBoolean(
                "android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT", true);
        c2_2 sessionImpl = session.a;
        // The bundle is stored on the session as a copy and then sent. k repeats this block, so
        // the extras are set on both paths.
        Bundle extrasCopy = sessionImpl.D = new Bundle(sessionExtras);
        sessionImpl.e(new w0_2(extrasCopy));
        session.c().O(new PlayerListener(this, session));
        p0_2 playerCommands = s1_2.g;
        return new s1_2(sessionCommands, playerCommands, null, null);
    }

    @Override
    public j0_2 h(
            w1_2 controller,
            u1_2 browser,
            List mediaItems, int startIndex,
            long startPositionMs) {
        String sessionId = controller.a.i_3;
        browser.a();
        // Items are resolved through b, then paired with the requested start index and position.
        return b2.p0_2.f0(b(controller, browser, mediaItems),
                new q1_2(startIndex, startPositionMs));
    }

    /**
     * Consumes only MEDIA_BUTTON intents whose key code is NEXT or PREVIOUS, and reposts them as
     * events. Everything else, including a null intent, returns false so default handling still
     * runs.
     */
    @Override
    public boolean i(final Intent intent) {
        UiUtils.describeIntent(intent);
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
        // Same checks as above, this time for PREVIOUS.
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

    /**
     * After connect, rebuilds the layout for whatever track is current now and publishes it. The
     * session extras are then sent again.
     */
    @Override
    public void k(
            w1_2 mediaSession,
            u1_2 controller) {
        controller.a();
        ArrayList layout = buildCustomLayout();
        c2_2 sessionImpl = mediaSession.a;
        // The same r0_2 value is stored and then sent on both paths, so the stored and published
        // layouts stay equal.
        r0_2 immutableLayout = r0_2.n(layout);
        sessionImpl.C = immutableLayout;
        sessionImpl.h.Z(immutableLayout);
        sessionImpl.e(new z1_2(immutableLayout));
        final Bundle sessionExtras = new Bundle();
        sessionExtras.putBoolean(
                "android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS", true);
        sessionExtras.putBoolean(
                "android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT", true);
        c2_2 extrasSessionImpl = mediaSession.a;
        Bundle extrasCopy = extrasSessionImpl.D = new Bundle(sessionExtras);
        extrasSessionImpl.e(new w0_2(extrasCopy));
    }

    @Override
    public a0_2 l(
            w1_2 mediaSession,
            u1_2 browser,
            String parentId,
            u0_2 params) {
        return t0_2.j(-6);
    }
}
