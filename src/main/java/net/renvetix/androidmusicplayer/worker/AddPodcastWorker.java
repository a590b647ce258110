/*
 * Background job that subscribes to a podcast from the feed URL given under the "feed_url" input
 * key, using the shared PodcastManager from MediaHelper. An IOException while fetching ends in
 * retry when NetworkUtils classifies it as transient, and in failure otherwise.
 */
package net.renvetix.androidmusicplayer.worker;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.database.DriveFileRecord;

import app.drive.NetworkUtils;

import app.drive.util.UiUtils;

import app.event.MediaHelper;

import app.podcast.PodcastManager;

import java.io.IOException;

import logging.AppLog;

import net.renvetix.androidmusicplayer.R;

public class AddPodcastWorker extends Worker {
  public final Context context;
  public final String feedUrl;

  public AddPodcastWorker(@NonNull Context context, @NonNull WorkerParameters params) {
    super(context, params);
    this.context = context;
    feedUrl = params.getInputData().getString("feed_url");
  }

  @NonNull
  @Override
  public Result doWork() {
    PodcastManager mHelper = MediaHelper.getStore(context);
    DriveFileRecord item;
    try {
      item = mHelper.addPodcast(Uri.parse(feedUrl), null, false);
    } catch (IOException e) {
      AppLog.log(5, "Failed to fetch RSS feed: %s", e, new Object[]{feedUrl});
      // Only transient network errors are retried.
      if (NetworkUtils.isTransientNetworkError(e)) {
        return new Result.Retry();
      }
      return new Result.Failure();
    }
    // A null record still returns success, just without the confirmation toast.
    if (item != null) {
      UiUtils.showToast(context, R.string.subscribed_to_podcast, feedUrl);
    }
    return new Result.Success();
  }
}
