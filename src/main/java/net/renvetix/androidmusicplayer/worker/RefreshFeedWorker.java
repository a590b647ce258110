/*
 * Background job that refreshes every subscribed podcast through the shared PodcastManager. The
 * manager's importing flag acts as a guard: if another import or refresh has already set it, this
 * run returns success at once without refreshing.
 */
package net.renvetix.androidmusicplayer.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.event.MediaHelper;

import app.podcast.PodcastManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class RefreshFeedWorker extends Worker {
  public final Context context;

  public RefreshFeedWorker(@NonNull Context context, @NonNull WorkerParameters params) {
    super(context, params);
    this.context = context;
  }

  @NonNull
  @Override
  public Result doWork() {
    PodcastManager mHelper = MediaHelper.getStore(context);
    AtomicBoolean importing = mHelper.importing;
    if (importing.getAndSet(true)) {
      return new Result.Success();
    }
    try {
      mHelper.updateAllPodcasts(false);
    } finally {
      importing.set(false);
    }
    return new Result.Success();
  }
}
