package speed;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import prefs.AppPreferences;

/**
 * Stores a playback rate chosen while a track plays, in the preference that
 * MediaFileViewModel.getPlaybackSpeed reads for that kind of track, so the next track of the kind
 * starts at it. Radio always plays at 1x and keeps no rate.
 */
public final class PlaybackRates {

    private PlaybackRates() {
    }

    public static void setRate(MediaFileViewModel track, float rate) {
        if (track == null || track.isRadio() || !AppPreferences.isInitialized()) {
            return;
        }
        String key;
        if (track.isPodcastEpisode()) {
            key = "playback_speed_multiplier_pocasts_files_v2";
        } else if (track.isLongForm() || track.isYouTube()) {
            key = "playback_speed_multiplier_long_files_v2";
        } else {
            key = "playback_speed_multiplier_short_files_v2";
        }
        AppPreferences.prefs.edit().putFloat(key, rate).apply();
    }
}
