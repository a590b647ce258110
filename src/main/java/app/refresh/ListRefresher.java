package app.refresh;

import net.renvetix.androidmusicplayer.database.AppDatabase;

/**
 * Makes the lists that observe the database reload after rows were removed behind them.
 */
public final class ListRefresher {
    private ListRefresher() {
    }

    /**
     * Asks Room to re-check its tables for changes; every live query over a changed table then
     * runs again and its list is redrawn. Returns at once; the check runs in the background.
     */
    public static void refresh() {
        AppDatabase.instance.getInvalidationTracker().refreshVersionsAsync();
    }
}
