/*
 * Static helpers that branch on the Android API level. They read a response's content length,
 * classify I/O errors as transient, test for a connection or unmetered Wi-Fi, read job trigger
 * data and stop a media service's foreground state.
 */
package app.drive;

import android.app.job.JobParameters;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.media3.session.MediaSessionService;


import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import logging.AppLog;
import analytics.Analytics;

public abstract class NetworkUtils {
    public static volatile MutableLiveData sharedHolder;

    /**
     * Returns -1 when the length is unknown. Below API 24 the Content-Length header is parsed by
     * hand, and a malformed value is logged at level 5 and reported to analytics instead of
     * thrown.
     */
    public static long getContentLength(HttpURLConnection connection, Uri uri) {
        if (Build.VERSION.SDK_INT >= 24) {
            return connection.getContentLengthLong();
        }
        String header = connection.getHeaderField("Content-Length");
        if (TextUtils.isEmpty(header)) {
            return -1;
        }
        try {
            return Long.parseLong(header);
        } catch (NumberFormatException e) {
            AppLog.log(5, "Failed to parse content length from %s", e, new Object[]{uri});
            Analytics.logException(new Exception("Failed to parse content length from " + uri, e));
            return -1;
        }
    }

    public static String[] getTriggeredAuthorities(JobParameters params) {
        return params.getTriggeredContentAuthorities();
    }

    public static Uri[] getTriggeredUris(JobParameters params) {
        return params.getTriggeredContentUris();
    }

    /**
     * Walks the cause chain, so an IOException wrapping a SocketTimeoutException counts as
     * transient. An error whose causes include none of these five types does not.
     */
    public static boolean isTransientNetworkError(Throwable error) {
        boolean transientError = (error instanceof SocketTimeoutException) || (error instanceof SocketException) || (error instanceof UnknownHostException) || (error instanceof ProtocolException) || (error instanceof SSLException) || error.getCause() != null && isTransientNetworkError(error.getCause());
        return transientError;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        // API 23 and lower require a connected active NetworkInfo; newer levels only require that
        // an active network exists.
        if (Build.VERSION.SDK_INT <= 23) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return (null == activeNetwork || !activeNetwork.isConnected()) ? false : true;
        }
        Network network = connectivityManager.getActiveNetwork();
        return (network == null) ? false : true;
    }

    public static boolean isUnmeteredWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (Build.VERSION.SDK_INT <= 23) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Type 1 is ConnectivityManager.TYPE_WIFI. On newer levels the active network must be
            // unmetered and carry TRANSPORT_WIFI, also 1.
            return (null == activeNetwork || !activeNetwork.isConnected() || activeNetwork.getType() != 1) ? false : true;
        }
        Network network = connectivityManager.getActiveNetwork();
        return network != null && !connectivityManager.isActiveNetworkMetered() && connectivityManager.getNetworkCapabilities(network).hasTransport(1);
    }

    public static boolean isUserUnlocked(Context context) {
        return ((UserManager) context.getSystemService(UserManager.class)).isUserUnlocked();
    }

    public static void stopForegroundCompat(MediaSessionService mediaSessionService, boolean z) {
        // true maps to STOP_FOREGROUND_REMOVE (1), which drops the notification; false maps to
        // STOP_FOREGROUND_DETACH (2), which keeps it.
        int i = z ? 1 : 2;
        mediaSessionService.stopForeground(i);
    }
}
