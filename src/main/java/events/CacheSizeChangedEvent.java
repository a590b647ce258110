package events;

/**
 * Posted when the user sets a new cache size; the "cache_settings" row refreshes its title.
 */
public final class CacheSizeChangedEvent {
    public final long sizeInBytes;

    public CacheSizeChangedEvent(long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }
}
