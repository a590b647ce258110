package sorting;

import java.util.Comparator;

import app.podcast.PodcastInfo;

import net.renvetix.androidmusicplayer.viewmodel.DriveItem;

/**
 * Comparators picked by kind: 2 orders podcasts newest first by their last-modified date
 * (RFC 3339 text, podcasts without one last); 7 orders folders by name, ignoring case.
 */
public final class SortComparator implements Comparator<Object> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 2: {
                String a = ((PodcastInfo) first).getLastModified();
                String b = ((PodcastInfo) second).getLastModified();
                if (a == null) {
                    return b == null ? 0 : 1;
                }
                if (b == null) {
                    return -1;
                }
                return b.compareTo(a);
            }
            default: {
                String a = ((DriveItem) first).fileName;
                String b = ((DriveItem) second).fileName;
                return String.CASE_INSENSITIVE_ORDER.compare(a == null ? "" : a, b == null ? "" : b);
            }
        }
    }
}
