package app.database;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a runnable once a second on a Timer thread until stopped (the timer role of SyncTask,
 * built there as new SyncTask(runnable, 12)).
 */
public final class ProgressTimer
{
	public final Object first;
	public final Object second;
	public Object third;

	// third stays null, which is the empty timer slot used by startTimer and stopTimer.
	public ProgressTimer(Runnable runnable) {
		this.second = new Object();
		this.first = runnable;
	}

	public void startTimer(){
		// second is non-null, so it serves as this lock.
		synchronized (second) {
			Timer timer = (Timer) third;
			if (timer != null) {
				// Any earlier timer is cancelled so that only one ticks. The new one fires after
				// 1000 ms and then every 1000 ms.
				timer.cancel();
			}
			Timer timer2 = new Timer();
			third = timer2;
			timer2.schedule(new TimerTask() {
				@Override
				public void run() {
					((Runnable) first).run();
				}
			}, 1000, 1000);
		}
	}

	/**
	 * Does nothing if no timer is running.
	 */
	public void stopTimer() {
		synchronized (second) {
			Timer timer = (Timer) third;
			if (timer != null) {
				timer.cancel();
				third = null;
			}
		}
	}
}
