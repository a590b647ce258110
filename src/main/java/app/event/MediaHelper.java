/*
 * Static helpers shared by playback and sign-in code. They read the sticky PlaybackSnapshot,
 * create one PlaybackRouter per application, resolve the current track, wait for Google
 * credentials, and keep one PodcastManager per application context. awaitCredentials and signIn
 * work with GoogleLoginCallback through the application's CastSessionHelper. The ConditionVariable
 * in its webServer field is closed before sign-in and opened by the failure callback, and items
 * holds the activity used to relaunch sign-in.
 */
package app.event;

import android.app.Activity;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;

import java.lang.ref.WeakReference;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.WeakHashMap;

import app.cast.CastSessionHelper;
import app.drive.GoogleDriveHelper;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import logging.AppLog;
import events.PlaybackSnapshot;
import app.playback3.PlaybackRouter;
import app.podcast.PodcastManager;

import org.greenrobot.eventbus.EventBus;

import net.renvetix.androidmusicplayer.MusicApplication;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

public abstract class MediaHelper {
    /**
     * Keyed by application context with weak keys, so the map by itself does not keep a context
     * alive.
     */
    public static final WeakHashMap instances = new WeakHashMap<>();

    public static PlaybackSnapshot getPlaybackState() {
        return (PlaybackSnapshot) EventBus.getDefault().getStickyEvent(PlaybackSnapshot.class);
    }

    public static PlaybackRouter getPlayer(Context context) {
        MusicApplication application = (MusicApplication) context.getApplicationContext();
        if (application.youtubePlayer == null) {
            synchronized (application) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a router.
                if (application.youtubePlayer == null) {
                    application.youtubePlayer = new PlaybackRouter(application);
                }
            }
        }
        return application.youtubePlayer;
    }

    public static MediaFileViewModel getCurrentMedia(Context context) {
        PlaybackSnapshot playbackState = getPlaybackState();
        // The sticky snapshot's track comes first, and the player's track is the fallback. Without
        // a context the result is null.
        if (playbackState != null) {
            MediaFileViewModel track = playbackState.media;
            if (track != null) {
                return track;
            }
        }
        if (context == null) {
            AppLog.warn("getCurrentMedia/context is null, returning null");
            return null;
        }
        return getPlayer(context).mediaFile;
    }

    public static GoogleDriveHelper awaitCredentials(Context context, Activity activity) {
        MusicApplication application = (MusicApplication) context.getApplicationContext();
        if (activity != null) {
            CastSessionHelper castSessionHelper = application.extraHelper;
            // A given activity replaces the weak reference that the failure callback uses to
            // relaunch sign-in.
            castSessionHelper.items = new WeakReference<>(activity);
        }
        CastSessionHelper castSessionHelper = application.extraHelper;
        ConditionVariable condition = (ConditionVariable) castSessionHelper.webServer;
        // The condition is closed and sign-in started only when no helper exists yet. Closing
        // first makes block wait for a callback instead of passing straight through.
        if (castSessionHelper.driveHelper == null) {
            condition.close();
            signIn(castSessionHelper);
        }
        if (ThreadPools.isMainThread()) {
            Handler handler = UiUtils.mainHandler;
        }
        // Waits at most 5000 ms. After a timeout, or when the failure path opened the condition,
        // the returned helper may be null.
        condition.block(5000L);
        return (GoogleDriveHelper) castSessionHelper.driveHelper;
    }

    public static PodcastManager getStore(Context context) {
        Context header = context.getApplicationContext();
        WeakHashMap weakHashMap = instances;
        PodcastManager object = (PodcastManager) weakHashMap.get(header);
        if (object != null) {
            return object;
        }
        PodcastManager storePodcastManager = new PodcastManager(header);
        weakHashMap.put(header, storePodcastManager);
        return storePodcastManager;
    }

    /**
     * Silent sign-in for the helper built by the application: the account signed in last goes to
     * its success listener (signInCallback), and with none the failure listener (defaultItem) hears
     * SIGN_IN_REQUIRED (status 4), which relaunches the sign-in screen from the awaiting activity.
     */
    private static void signIn(CastSessionHelper castSessionHelper) {
        Context context = (Context) castSessionHelper.service;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        TaskCompletionSource source = new TaskCompletionSource();
        if (account != null) {
            source.setResult(account);
        } else {
            source.setException(new ApiException(new Status(4, "SIGN_IN_REQUIRED", null, null)));
        }
        source.getTask().addOnSuccessListener((OnSuccessListener) castSessionHelper.signInCallback)
                .addOnFailureListener((OnFailureListener) castSessionHelper.defaultItem);
    }
}
