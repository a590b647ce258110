/*
 * Turns a notification's cancel broadcast into a DownloadCancelEvent on the default EventBus,
 * carrying the MediaFileViewModel found under the "entity" extra; any other intent is logged and
 * dropped.
 */
package net.renvetix.androidmusicplayer.service.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import events.DownloadCancelEvent;

import org.greenrobot.eventbus.EventBus;

import logging.AppLog;

import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

import app.drive.util.UiUtils;

/**
 * Receives the Intent from a download cancellation Action.
 */
public final class DownloadCancellationReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    // TextUtils.equals tolerates a null action, so an intent without one is simply rejected here.
    if (intent == null
            || !TextUtils.equals(intent.getAction(), "cancel")) {
      AppLog.warn(
              "DownloadNotificationDisplayer/unexpected intent: %s", intent);
      return;
    }
    MediaFileViewModel entity = (MediaFileViewModel) UiUtils.getIntentExtra(
            intent, "entity", MediaFileViewModel.class);
    if (entity == null) {
      AppLog.warn("DownloadNotificationDisplayer/cancel intent received with null entity");
      return;
    }
    // Posting the event is this receiver's only effect; it does not stop the download itself.
    EventBus.getDefault().post(new DownloadCancelEvent(entity));
  }
}
