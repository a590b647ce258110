/*
 * Forwards an intent to MainActivity when run. Mode 0 passes the intent's SearchManager.QUERY
 * extra to setSearchQuery, and that value is null when the extra is absent. Other modes hand the
 * whole intent to handleCustomStartIntents.
 */
package app.event;

import android.app.SearchManager;
import android.content.Intent;

import net.renvetix.androidmusicplayer.MainActivity;

public final class IntentTask implements Runnable {
    // 0 sets the search query from the intent, anything else handles it as a start intent.
    public final int mode;
    public final MainActivity activity;
    public final Intent intent;

    public IntentTask(MainActivity activity, Intent intent, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0:
                activity.setSearchQuery(intent.getStringExtra(SearchManager.QUERY));
                return;
            default:
                activity.handleCustomStartIntents(intent);
                return;
        }
    }
}
