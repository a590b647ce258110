/*
 * Runs a podcast action on a PodcastListViewModel with the stored context, chosen by kind. Kinds
 * 0, 1 and 3 refresh the feed, and every other kind shares the feed's RSS address. The two
 * constructors differ only in argument order and set the same three fields.
 */
package ui;

import android.content.Context;
import android.net.Uri;

import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import app.drive.util.UiUtils;

public final class ContextActionRunnable implements Runnable {
  public final int kind;
  public final Context context;
  public final PodcastListViewModel target;

  public ContextActionRunnable(Context context, PodcastListViewModel playlist, int kind) {
    this.kind = kind;
    this.context = context;
    this.target = playlist;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0, 1, 3 -> {
        this.target.refreshFeed(this.context);
      }
      // Kind 2, and any unknown value such as 7, lands here and shares rssUri.
      default -> {
        Uri sharedFolderUrl = this.target.rssUri;
        UiUtils.shareUrl(this.context, sharedFolderUrl);
      }
    }
  }

  public ContextActionRunnable(PodcastListViewModel playlist, Context context, int kind) {
    this.kind = kind;
    this.target = playlist;
    this.context = context;
  }
}
