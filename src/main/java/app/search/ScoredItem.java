package app.search;

import net.renvetix.androidmusicplayer.viewmodel.DriveItem;

/**
 * A library entry found by a search with its score (the sum over the query words, 5 for the
 * closest match of a word down to 1). Ordered by score, lowest first.
 */
public final class ScoredItem implements Comparable<ScoredItem> {
    public final DriveItem item;
    public final int score;

    public ScoredItem(DriveItem item, int score) {
        this.item = item;
        this.score = score;
    }

    @Override
    public int compareTo(ScoredItem other) {
        return Integer.compare(score, other.score);
    }
}
