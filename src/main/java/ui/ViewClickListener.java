/*
 * Schedules a queue add (position 0) or a queue remove (any other position) for a song row on the
 * scheduled pool.
 */
package ui;

import android.view.View;

import app.drive.util.ThreadPools;

public final class ViewClickListener implements View.OnClickListener {
  public final SongViewHolder fragment;
  public final View view;
  public final int currentPosition;

  public ViewClickListener(SongViewHolder fragment, View view, int currentPosition) {
    this.currentPosition = currentPosition;
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public final void onClick(View view) {
    switch (currentPosition) {
      case 0:
        // The view captured at construction is passed on instead of the clicked view, so the
        // toast's context comes from that view.
        ThreadPools.scheduledPool.execute(new QueueActionRunnable(fragment, this.view, 0));
        break;
      default:
        ThreadPools.scheduledPool.execute(new QueueActionRunnable(fragment, this.view, 1));
        break;
    }
  }
}
