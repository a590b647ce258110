/*
 * Handles changes to the playback slider. A big jump from a point well inside the track shows a
 * timed "return to last location" label. The player only seeks when the user moved the slider.
 */
package ui;

import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.slider.Slider;

import net.renvetix.androidmusicplayer.R;

import logging.AppLog;

public final class SliderValueListener implements Slider.OnChangeListener {
    public final MediaPlayerFragment fragment;

    public SliderValueListener(@NonNull MediaPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
        Slider s = (Slider) slider;
        long currentPositionMs = fragment.lastPositionMs;
        long seekPositionMs = (long) value;
        long endPositionMs = (long) s.getValueTo();
        // All three tests must hold, with 60000 ms as the limit: current 120000, end 600000 and
        // seek 300000 show the label with "2:00", while a seek to 150000 (30000 ms away) shows
        // nothing.
        if (currentPositionMs > 60_000
                && (endPositionMs - currentPositionMs) > 60_000
                && Math.abs(seekPositionMs - currentPositionMs) >= 60_000) {
            String position = DateUtils.formatElapsedTime(currentPositionMs / 1000);
            fragment.lastLocationView.setVisibility(View.VISIBLE);
            fragment.lastLocationView.setText(
                    fragment.lastLocationView.getContext().getString(
                            R.string.seek_to_last_location_label, position));
            // Removing the pending runnable before posting it again leaves a single 10-second
            // timer, counted from the latest jump.
            fragment.lastLocationView.removeCallbacks(fragment.initRunnable);
            // Tapping the label starts a PlayClickListener with the position from before the jump.
            fragment.lastLocationView.setOnClickListener(
                    new PlayClickListener(fragment, currentPositionMs));
            fragment.lastLocationView.postDelayed(fragment.initRunnable, 10000L);
        }
        // The label check above runs for programmatic updates as well; only user changes go on to
        // seek.
        if (!fromUser) {
            // Else: automatic slider updates
            return;
        }
        AppLog.debug("New progress: %.0f secs", value);

        fragment.playerController.seekTo(seekPositionMs);
    }
}
