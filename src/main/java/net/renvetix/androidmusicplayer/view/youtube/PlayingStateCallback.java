/*
 * Stores whether a script result equals true, ignoring case, in a shared flag. It then opens the
 * condition variable, waking the thread waiting in isYouTubeVideoPlaying.
 */
package net.renvetix.androidmusicplayer.view.youtube;

import android.os.ConditionVariable;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayingStateCallback implements android.webkit.ValueCallback<String> {
    public final AtomicBoolean playing;
    public final ConditionVariable latch;

    public PlayingStateCallback(final AtomicBoolean playing,
                                final ConditionVariable latch) {
        this.playing = playing;
        this.latch = latch;
    }

    @Override
    public void onReceiveValue(final String s) {
        playing.set(s.toLowerCase(Locale.ROOT).equals("true"));
        // Opened only after the flag is set, so the waiter reads the new value once it wakes.
        latch.open();
    }
}
