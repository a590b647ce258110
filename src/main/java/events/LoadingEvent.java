package events;

/**
 * Starts (true) or ends (false) the busy state of the main screen: MainActivity shows the refresh
 * spinner while loading and the file list when it ends.
 */
public final class LoadingEvent {
    public final boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }
}
