package app.feed;

/**
 * Holds the options menu of MainActivity once onCreateOptionsMenu has assigned it, so later
 * updates (ActivityObserver, onOptionsItemSelected) can reach the menu items (the menu branch,
 * kind 26, of FeedHolder, which stays out of the build).
 */
public final class MenuHolder {
    public Object target;

    public MenuHolder() {
        // Kind 26 leaves target null.
    }
}
