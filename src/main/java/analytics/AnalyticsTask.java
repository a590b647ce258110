package analytics;

import android.os.Bundle;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Mode 0 reports a track handed to a cast device, with the same parameters SongPlayTask sends for
 * a track played on the phone ("SongPlayedOnMobile"): file URI, duration in whole seconds and the
 * current screen.
 */
public final class AnalyticsTask implements Runnable {
    public final MediaFileViewModel entity;
    public final int mode;

    public AnalyticsTask(MediaFileViewModel entity, int mode) {
        this.entity = entity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        Bundle bundle = new Bundle();
        bundle.putString("fileUri", String.valueOf(entity.getPlayableUri()));
        bundle.putLong("fileDurationInSeconds", entity.getDurationMs() / 1000);
        String screen = Analytics.currentScreen.get();
        if (screen != null) {
            bundle.putString("screen_name", screen);
        }
        if (Analytics.firebaseAnalytics != null) {
            Analytics.firebaseAnalytics.logEvent("SongPlayedOnCast", bundle);
        }
    }
}
