package app.playback2;

import android.view.View;

import app.event.MediaHelper;

import app.tasks.ReloadTask;

import app.drive.util.ThreadPools;

public final class ClickHandler implements View.OnClickListener {
    public final MiniPlayer target;
    public final int action;

    public ClickHandler(MiniPlayer miniPlayer, int kind) {
        action = kind;
        this.target = miniPlayer;
    }

    @Override
    public final void onClick(final View view) {
        // Action 0 runs ReloadTask on the scheduled pool, off the UI thread. Any other action
        // resumes the player of the target's context.
        switch (action) {
          case 0:
            ThreadPools.scheduledPool.execute(new ReloadTask(17, this.target));
            break;
          default:
            MediaHelper.getPlayer(this.target.appContext).play();
        }
    }
}
