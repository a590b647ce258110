package ui;

import android.content.Context;
import android.os.ConditionVariable;

import analytics.Analytics;
import androidx.room.util.DBUtil;
import app.coroutines.MusicDbQueryFunction;
import app.drive.util.UiUtils;
import logging.AppLog;
import net.renvetix.androidmusicplayer.database.AppDatabase;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * The banner of the player screen (the ads branch of BackgroundInitRunnable and task 22 of
 * EventTask, which stay out of the build). Once five or more files have been played often enough
 * to count as frequent, the Mobile Ads SDK is initialised, and when it is ready within 10 s an ad
 * is requested for the fragment's ad view; AdsVisibilityTask shows the view and the ads-removal
 * button when the ad has loaded. Blocks on the database and on the SDK, so it runs off the main
 * thread.
 */
public final class PlayerAdsLoader implements Runnable {
    public final MediaPlayerFragment fragment;

    public PlayerAdsLoader(MediaPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Initializes the ads SDK and waits up to 10 seconds for it before loading an ad.
        MediaPlayerFragment fragment = this.fragment;
        // Ads are set up only once the count query reaches 5 or more. This branch blocks
        // on the database and then for up to 10 s, so it must not run on the main thread.
        if (((Integer) DBUtil.performBlocking(AppDatabase.instance.googleDriveFileDao().database, true, false, new MusicDbQueryFunction(2))).intValue() >= 5) {
            ConditionVariable adsReady = new ConditionVariable(false);
            Context context = fragment.context;
            MobileAds.initialize(context, new ConditionVariableHolder(adsReady));
            // Waits at most 10 s. On timeout only a warning is logged and no ad is
            // requested; on success the request is posted to the main thread.
            if (!adsReady.block(10000L)) {
                AppLog.warn("Failed to init Ad mob ad");
            } else {
                AdRequest request = new AdRequest.Builder().build();
                UiUtils.postToMainThread(() -> loadAd(fragment, request));
            }
        }
    }

    /** Loads the ad into the fragment's ad view; runs on the main thread. */
    private static void loadAd(MediaPlayerFragment mediaPlayerFragment, AdRequest adRequest) {
        // A linkage error from the ad library is reported, and the listener is then not
        // attached.
        try {
            mediaPlayerFragment.adView.a(adRequest);
        } catch (IncompatibleClassChangeError e) {
            Analytics.logException(new Exception("Unable to show ads", e));
            return;
        }
        mediaPlayerFragment.adView.setAdListener(new AdsVisibilityTask(mediaPlayerFragment));
    }
}
