package ui;

import android.os.ConditionVariable;
import android.view.Surface;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

import app.playback3.AudioPlayer;
import app.playback3.YouTubeAwarePlayer;

/**
 * Work that must run on the player's thread (tasks 15 and 16 of DispatchTask, which stays out of
 * the build): 15 reads whether the current item is seekable and opens the waiting caller's
 * condition, 16 sets the video surface.
 */
public final class PlayerThreadTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object owner;
    public final Object extra;

    public PlayerThreadTask(Object target, Object owner, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 15:
                AudioPlayer playerHolder = (AudioPlayer) this.target;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.owner;
                ConditionVariable conditionVariable = (ConditionVariable) this.extra;
                YouTubeAwarePlayer player = playerHolder.player;
                player.isCurrentMediaItemSeekable();
                atomicBoolean.set(player.isCurrentMediaItemSeekable());
                // Opened only after the flag is set, so a thread blocked on the condition variable
                // reads the stored result.
                conditionVariable.open();
                break;
            case 16:
                ((AudioPlayer) this.target).setVideoSurface((View) this.owner, (Surface) this.extra);
                break;
        }
    }
}
