/*
 * Handles clicks on a song row's action controls; the action is chosen by the position fixed at
 * construction. Position 0 checks the notification permission, asks for it if it is missing, and
 * posts a play request for the row's item on the default event bus. Positions 1, 3 and 4 hand work
 * to the scheduled pool, and 2 hides the suggestion view. Any other value runs an ActionRunnable
 * on the I/O pool.
 */
package ui;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.View;

import analytics.Analytics;
import app.event.EventTask;
import app.localmedia.PermissionChecker;
import requests.RequestContext;
import app.playback.PlayRequestEvent;
import app.drive.util.ThreadPools;

public final class ActionClickListener implements View.OnClickListener {
  public final int currentPosition;
  public final SongViewHolder fragment;

  public ActionClickListener(SongViewHolder fragment, int currentPosition) {
    this.currentPosition = currentPosition;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (currentPosition) {
      case 0:
        RequestContext requestContext = fragment.listener;
        // Notification permission to be requested for Android 33 and above
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          // The cast assumes the request context's checker is a PermissionChecker; any other type
          // throws ClassCastException here.
          hasPermission = ((PermissionChecker) requestContext.checker).isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS);
        }
        if (!hasPermission) {
          // The permission request only starts here, and its answer arrives later through the
          // callback.
          NotificationPermissionCallback callback = new NotificationPermissionCallback(fragment);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ((PermissionChecker) requestContext.checker)
                    .requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            callback);
          }
        }
        // The play request is posted whether or not the permission was granted.
        org.greenrobot.eventbus.EventBus.getDefault().post(new PlayRequestEvent(fragment.item, 2));
        String name = fragment.item.title;
        break;
      case 1:
        Context context = view.getContext();
        ThreadPools.scheduledPool.execute(new EventTask(fragment, 19, context));
        // The suggestion view is hidden at once on the click thread, while the EventTask runs
        // later on the pool.
        fragment.suggestionView.setVisibility(View.GONE);
        break;
      case 2:
        // Dismiss the suggestion view
        fragment.suggestionView.setVisibility(View.GONE);
        Analytics.firebaseAnalytics.logEvent("suggestionDismissed", null);
        break;
      case 3:
        // QueueActionRunnable position 3 falls to its default branch, which moves the item by -1.
        ThreadPools.scheduledPool.execute(new QueueActionRunnable(fragment, view, 3));
        break;
      case 4:
        // QueueActionRunnable position 2 moves the item by +1, so this control moves it the other
        // way from position 3.
        ThreadPools.scheduledPool.execute(new QueueActionRunnable(fragment, view, 2));
        break;
      default:
        ThreadPools.ioPool.execute(new ActionRunnable(fragment, 1));
        break;
    }
  }
}
